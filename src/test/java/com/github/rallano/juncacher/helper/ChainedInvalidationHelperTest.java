package com.github.rallano.juncacher.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.rallano.juncacher.exception.InvalidationException;
import com.github.rallano.juncacher.logger.InvalidationLogger;
import com.github.rallano.juncacher.model.InvalidationEntry;
import com.github.rallano.juncacher.model.InvalidationEntryType;
import com.github.rallano.juncacher.model.impl.ClassInvalidationEntryType;
import com.github.rallano.juncacher.model.impl.IdentifiedInvalidationEntry;
import com.github.rallano.juncacher.strategy.InvalidationStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs a chain of two real helpers over list-backed loggers.
 */
public class ChainedInvalidationHelperTest {
    /**
     * A type that both helpers have a strategy for.
     */
    private static final InvalidationEntryType STRING_TYPE = new ClassInvalidationEntryType(String.class);

    /**
     * A type that only the second helper has a strategy for.
     */
    private static final InvalidationEntryType INTEGER_TYPE = new ClassInvalidationEntryType(Integer.class);

    /**
     * A logger that keeps its entries in a list.
     */
    private static class ListLogger implements InvalidationLogger<InvalidationEntry> {
        /**
         * The logged entries.
         */
        private final List<InvalidationEntry> entries = new ArrayList<InvalidationEntry>();

        @Override
        public List<InvalidationEntry> getEntries() {
            return new ArrayList<InvalidationEntry>(entries);
        }

        @Override
        public void consume(final InvalidationEntry entry) {
            entries.remove(entry);
        }

        @Override
        public void logEntry(final InvalidationEntry entry) {
            entries.add(entry);
        }
    }

    /**
     * A helper that records the entries it invalidates, and fails on one.
     */
    private static class RecordingHelper extends AbstractChainedInvalidationHelper<InvalidationEntry, InvalidationStrategy> {
        /**
         * The entries invalidated, in order.
         */
        private final List<InvalidationEntry> invalidated = new ArrayList<InvalidationEntry>();

        /**
         * The entry whose invalidation fails, if any.
         */
        private InvalidationEntry failing;

        /**
         * Creates a helper with a list-backed logger and a strategy for each type.
         *
         * @param types the types this helper invalidates
         */
        RecordingHelper(final InvalidationEntryType... types) {
            final Map<String, InvalidationStrategy> strategies = new HashMap<String, InvalidationStrategy>();
            for (final InvalidationEntryType type : types) {
                strategies.put(type.getValue(), new InvalidationStrategy() { });
            }
            setStrategies(strategies);
            setLogger(new ListLogger());
        }

        @Override
        protected void invalidateEntry(final InvalidationEntry entry, final InvalidationStrategy strategy)
                throws InvalidationException {
            if (entry.equals(failing)) {
                throw new InvalidationException("cache unavailable", null);
            }
            invalidated.add(entry);
        }
    }

    /**
     * The first helper of the chain, with a strategy for strings.
     */
    private RecordingHelper first;

    /**
     * The second helper of the chain, with strategies for strings and integers.
     */
    private RecordingHelper second;

    /**
     * Entries logged in the first helper.
     */
    private InvalidationEntry string01;
    private InvalidationEntry integer01;
    private InvalidationEntry string02;

    /**
     * Chains the two helpers and logs three entries in the first.
     */
    @Before
    public void setUp() {
        first = new RecordingHelper(STRING_TYPE);
        second = new RecordingHelper(STRING_TYPE, INTEGER_TYPE);
        first.setNextHelper(second);

        string01 = new IdentifiedInvalidationEntry(STRING_TYPE, "01");
        integer01 = new IdentifiedInvalidationEntry(INTEGER_TYPE, "01");
        string02 = new IdentifiedInvalidationEntry(STRING_TYPE, "02");
        first.getLogger().logEntry(string01);
        first.getLogger().logEntry(integer01);
        first.getLogger().logEntry(string02);
    }

    /**
     * Each layer invalidates the entries it has a strategy for, and every entry goes down the chain.
     */
    @Test
    public void invalidateEntriesRunsTheChain() {
        first.invalidateEntries();

        assertEquals(Arrays.asList(string01, string02), first.invalidated);
        assertEquals(Arrays.asList(string01, integer01, string02), second.invalidated);
        assertTrue(first.getLogger().getEntries().isEmpty());
        assertTrue(second.getLogger().getEntries().isEmpty());
    }

    /**
     * A failed entry stays logged and is not handed on; the others go through.
     */
    @Test
    public void invalidateEntriesKeepsAFailedEntry() {
        first.failing = string01;

        first.invalidateEntries();

        assertEquals(Arrays.asList(string01), first.getLogger().getEntries());
        assertEquals(Arrays.asList(integer01, string02), second.invalidated);
        assertTrue(second.getLogger().getEntries().isEmpty());
    }

    /**
     * Entries are equal by type and identifier.
     */
    @Test
    public void entriesAreEqualByTypeAndId() {
        final InvalidationEntry same = new IdentifiedInvalidationEntry(new ClassInvalidationEntryType(String.class), "01");

        assertEquals(string01, same);
        assertEquals(string01.hashCode(), same.hashCode());
        assertFalse(string01.equals(string02));
        assertFalse(string01.equals(integer01));
    }
}
