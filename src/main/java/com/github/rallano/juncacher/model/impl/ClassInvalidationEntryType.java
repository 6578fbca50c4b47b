package com.github.rallano.juncacher.model.impl;

import com.github.rallano.juncacher.model.InvalidationEntryType;

/**
 * The type of the entries that stand for instances of a class.
 */
public class ClassInvalidationEntryType implements InvalidationEntryType {
    /**
     * The fully qualified name of the class.
     */
    private final String value;

    /**
     * Creates the type of a class.
     *
     * @param type the class
     */
    public ClassInvalidationEntryType(final Class<?> type) {
        value = type.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        return obj instanceof ClassInvalidationEntryType && value.equals(((ClassInvalidationEntryType) obj).value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
