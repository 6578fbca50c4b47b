package com.github.rallano.juncacher.helper;

import com.github.rallano.juncacher.logger.InvalidationLogger;
import com.github.rallano.juncacher.model.InvalidationEntry;

/**
 * Invalidates the entries logged for one cache layer.
 *
 * @param <E> the type of the entries
 */
public interface InvalidationHelper<E extends InvalidationEntry> {
    /**
     * Get the logger of the entries to invalidate.
     *
     * @return the logger
     */
    InvalidationLogger<E> getLogger();

    /**
     * Invalidate the logged entries.
     */
    void invalidateEntries();
}
