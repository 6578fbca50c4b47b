package com.github.rallano.juncacher.model;

/**
 * The type of an invalidation entry.
 */
public interface InvalidationEntryType {
    /**
     * Get the value of the type.
     *
     * @return the value, the key of the strategy for this type
     */
    String getValue();
}
