package com.github.rallano.juncacher.model.impl;

import com.github.rallano.juncacher.model.InvalidationEntry;
import com.github.rallano.juncacher.model.InvalidationEntryType;

import java.util.Objects;

/**
 * An entry that stands for one object of a type, known by its identifier.
 */
public class IdentifiedInvalidationEntry implements InvalidationEntry {
    /**
     * The type of the entry.
     */
    private final InvalidationEntryType type;

    /**
     * The identifier of the object.
     */
    private final String id;

    /**
     * Creates the entry.
     *
     * @param type the type of the entry
     * @param id the identifier of the object
     */
    public IdentifiedInvalidationEntry(final InvalidationEntryType type, final String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InvalidationEntryType getType() {
        return type;
    }

    /**
     * Get the identifier of the object.
     *
     * @return the identifier
     */
    public String getId() {
        return id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof IdentifiedInvalidationEntry)) {
            return false;
        }
        final IdentifiedInvalidationEntry other = (IdentifiedInvalidationEntry) obj;
        return Objects.equals(type, other.type) && Objects.equals(id, other.id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }
}
