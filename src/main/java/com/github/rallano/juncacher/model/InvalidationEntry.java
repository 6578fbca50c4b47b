package com.github.rallano.juncacher.model;

/**
 * Something logged to be invalidated.
 */
public interface InvalidationEntry {
    /**
     * Get the type of the entry.
     *
     * @return the type, whose value is the key of the invalidation strategies
     */
    InvalidationEntryType getType();
}
