package com.github.rallano.juncacher.helper;

import com.github.rallano.juncacher.exception.InvalidationException;
import com.github.rallano.juncacher.logger.InvalidationLogger;
import com.github.rallano.juncacher.model.InvalidationEntry;
import com.github.rallano.juncacher.strategy.InvalidationStrategy;

import java.util.Map;

/**
 * A helper that invalidates its logged entries, hands them on to the next helper of the chain, then
 * lets that helper run.
 *
 * @param <E> the type of the entries
 * @param <S> the type of the strategies
 */
public abstract class AbstractChainedInvalidationHelper<E extends InvalidationEntry, S extends InvalidationStrategy>
        implements InvalidationHelper<E> {
    /**
     * The logger of the entries to invalidate.
     */
    private InvalidationLogger<E> logger;

    /**
     * The next helper in the chain, or null at its end.
     */
    private InvalidationHelper<E> nextHelper;

    /**
     * The strategies by entry type value.
     */
    private Map<String, S> strategies;

    /**
     * Invalidate one entry with its strategy.
     *
     * @param entry the entry
     * @param strategy the strategy of the entry's type
     * @throws InvalidationException if the entry could not be invalidated
     */
    protected abstract void invalidateEntry(E entry, S strategy) throws InvalidationException;

    /**
     * Invalidate each logged entry that has a strategy, hand it on to the next helper's logger and
     * consume it, then run the next helper. An entry that fails stays logged for the next run.
     */
    @Override
    public void invalidateEntries() {
        InvalidationLogger<E> nextLogger = null;
        if (nextHelper != null) {
            nextLogger = nextHelper.getLogger();
        }

        for (final E entry : logger.getEntries()) {
            final S strategy = strategies.get(entry.getType().getValue());
            try {
                if (strategy != null) {
                    invalidateEntry(entry, strategy);
                }
                if (nextLogger != null) {
                    nextLogger.logEntry(entry);
                }
                logger.consume(entry);
            } catch (final InvalidationException e) {
                // Not consumed, so the next run tries the entry again.
            }
        }

        if (nextHelper != null) {
            nextHelper.invalidateEntries();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InvalidationLogger<E> getLogger() {
        return logger;
    }

    /**
     * Set the logger of the entries to invalidate.
     *
     * @param logger the logger
     */
    public void setLogger(final InvalidationLogger<E> logger) {
        this.logger = logger;
    }

    /**
     * Set the next helper in the chain.
     *
     * @param nextHelper the next helper, or null to end the chain here
     */
    public void setNextHelper(final InvalidationHelper<E> nextHelper) {
        this.nextHelper = nextHelper;
    }

    /**
     * Set the strategies.
     *
     * @param strategies the strategies by entry type value
     */
    public void setStrategies(final Map<String, S> strategies) {
        this.strategies = strategies;
    }
}
