package com.github.rallano.juncacher.logger;

import com.github.rallano.juncacher.model.InvalidationEntry;

import java.util.List;

/**
 * Keeps the entries that are still to be invalidated.
 *
 * @param <E> the type of the entries
 */
public interface InvalidationLogger<E extends InvalidationEntry> {
    /**
     * Get the logged entries.
     *
     * @return a snapshot of the entries, so that entries may be consumed while it is iterated
     */
    List<E> getEntries();

    /**
     * Remove an entry that has been handled.
     *
     * @param entry the entry
     */
    void consume(E entry);

    /**
     * Log an entry to be invalidated.
     *
     * @param entry the entry
     */
    void logEntry(E entry);
}
