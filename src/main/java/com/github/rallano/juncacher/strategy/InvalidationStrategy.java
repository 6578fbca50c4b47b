package com.github.rallano.juncacher.strategy;

/**
 * Tells a helper how to invalidate the entries of one type; the caller's strategies implement it.
 */
public interface InvalidationStrategy {
}
