package com.github.rallano.juncacher.helper;

import com.github.rallano.juncacher.exception.InvalidationException;
import com.github.rallano.juncacher.logger.InvalidationLogger;
import com.github.rallano.juncacher.model.InvalidationEntry;
import com.github.rallano.juncacher.model.InvalidationEntryType;
import com.github.rallano.juncacher.model.impl.ClassInvalidationEntryType;
import com.github.rallano.juncacher.model.impl.IdentifiedInvalidationEntry;
import com.github.rallano.juncacher.strategy.InvalidationStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.easymock.EasyMock;
import org.easymock.EasyMockSupport;
import org.easymock.Mock;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;

/**
 * JUnit skips every test in this class while this annotation is present, so none of the
 * expectations below are checked until it is removed.
 */
@Ignore
public class AbstractChainedInvalidationHelperTest {
    /**
     * The system to test.
     */
    private AbstractChainedInvalidationHelper<InvalidationEntry, InvalidationStrategy> abstractChainedInvalidationHelper;

    /**
     * Mock of invalidation entry logger.
     */
    @Mock
    private InvalidationLogger<InvalidationEntry> logger;

    /**
     * Mock of invalidation entry logger.
     */
    @Mock
    private InvalidationLogger<InvalidationEntry> nextLogger;

    /**
     * Mock of the next helper in the chain.
     */
    @Mock
    private InvalidationHelper<InvalidationEntry> nextHelper;

    /**
     * Mock of available strategies.
     */
    @Mock
    private Map<String, InvalidationStrategy> strategies;

    /**
     * The amount of invalidations triggered since the last reset.
     */
    private int invalidationCounter;

    /**
     * First invalidation entry used in the tests.
     */
    private InvalidationEntry invalidationEntry01;

    /**
     * Second invalidation entry used in the tests.
     */
    private InvalidationEntry invalidationEntry02;

    /**
     * Initialisation routine to be run before each test.<br />
     * <br />
     * Will create the mocks, inject them, then create the objects that will be used.
     */
    @Before
    public void setUp() {
        // Fills the @Mock fields, which must happen before the setters below read them; otherwise
        // the helper would be wired with nulls.
        EasyMockSupport.injectMocks(this);

        // Reset for each test, because the anonymous subclass below increments this field once per
        // entry it is asked to invalidate.
        invalidationCounter = 0;

        // Only invalidateEntry is supplied, so the tests exercise the chaining, lookup and consume
        // logic of the abstract class itself.
        abstractChainedInvalidationHelper = new AbstractChainedInvalidationHelper<InvalidationEntry, InvalidationStrategy>() {
            @Override
            protected void invalidateEntry(final InvalidationEntry entry, final InvalidationStrategy strategy)
                    throws InvalidationException {
                // Stands in for a real cache eviction and only records that an entry reached this
                // step.
                invalidationCounter++;
            }
        };

        abstractChainedInvalidationHelper.setLogger(logger);
        abstractChainedInvalidationHelper.setNextHelper(nextHelper);
        abstractChainedInvalidationHelper.setStrategies(strategies);

        // Both entries share this type, so a strategy lookup by type value uses the same key for
        // each of them.
        final InvalidationEntryType invalidationEntryType = new ClassInvalidationEntryType(getClass());

        // Distinct identifiers keep the two entries distinguishable, so each consume expectation
        // below matches exactly one entry.
        invalidationEntry01 = new IdentifiedInvalidationEntry(invalidationEntryType, "entry01");
        invalidationEntry02 = new IdentifiedInvalidationEntry(invalidationEntryType, "entry02");
    }

    /**
     * Test the invalidation of entries, without a next helper in the chain and with entries that do not have a strategy.
     */
    @Test
    public void invalidateEntriesWithoutNextHelperWithEntriesWithoutStrategy() {
        // A null next helper ends the chain here; the replayed nextHelper mock then fails the test
        // if it is called at all.
        abstractChainedInvalidationHelper.setNextHelper(null);

        final List<InvalidationEntry> entries = new ArrayList<InvalidationEntry>();
        entries.add(invalidationEntry01);
        entries.add(invalidationEntry02);

        // Expected once; a second call to getEntries on the replayed mock would throw.
        EasyMock.expect(logger.getEntries()).andReturn(entries);

        // Both lookups use the same key, so EasyMock expects get with that key twice. Returning
        // null means no strategy exists for the type.
        EasyMock.expect(strategies.get(invalidationEntry01.getType().getValue())).andReturn(null);
        EasyMock.expect(strategies.get(invalidationEntry02.getType().getValue())).andReturn(null);

        // Each entry is still expected to be consumed from the logger even though no strategy was
        // found for it. A default @Mock does not check the order of these calls.
        logger.consume(invalidationEntry01);
        EasyMock.expectLastCall();

        logger.consume(invalidationEntry02);
        EasyMock.expectLastCall();

        // nextLogger is replayed with no expectations, so any call on it fails the test.
        EasyMock.replay(logger);
        EasyMock.replay(nextHelper);
        EasyMock.replay(nextLogger);
        EasyMock.replay(strategies);

        // Called only after replay; otherwise the mocks would record these calls as new
        // expectations instead of checking them.
        abstractChainedInvalidationHelper.invalidateEntries();

        // Fails if any recorded expectation, such as one of the consume calls, did not happen.
        EasyMock.verify(logger);
        EasyMock.verify(nextHelper);
        EasyMock.verify(nextLogger);
        EasyMock.verify(strategies);
    }

    /**
     * Test the invalidation of entries, without a next helper in the chain and with entries that have a strategy.
     */
    @Test
    public void invalidateEntriesWithoutNextHelperWithEntriesHavingStrategy() {
        abstractChainedInvalidationHelper.setLogger(logger);
        abstractChainedInvalidationHelper.setNextHelper(null);
        abstractChainedInvalidationHelper.setStrategies(strategies);

        final List<InvalidationEntry> entries = new ArrayList<InvalidationEntry>();
        entries.add(invalidationEntry01);
        entries.add(invalidationEntry02);

        // strategies is replayed with no expectations, so this test fails if the helper looks up
        // any strategy.
        EasyMock.expect(logger.getEntries()).andReturn(entries);

        EasyMock.replay(logger);
        EasyMock.replay(nextHelper);
        EasyMock.replay(nextLogger);
        EasyMock.replay(strategies);

        abstractChainedInvalidationHelper.invalidateEntries();

        EasyMock.verify(logger);
        EasyMock.verify(nextHelper);
        EasyMock.verify(nextLogger);
        EasyMock.verify(strategies);
    }

    /**
     * Test the invalidation of entries, without a next helper in the chain and without entry.
     */
    @Test
    public void invalidateEntriesWithoutNextHelperWithoutEntries() {
        abstractChainedInvalidationHelper.setNextHelper(null);

        // An empty list means no lookup and no consume call is expected.
        EasyMock.expect(logger.getEntries()).andReturn(new ArrayList<InvalidationEntry>());

        EasyMock.replay(logger);
        EasyMock.replay(nextHelper);
        EasyMock.replay(nextLogger);
        EasyMock.replay(strategies);

        abstractChainedInvalidationHelper.invalidateEntries();

        EasyMock.verify(logger);
        EasyMock.verify(nextHelper);
        EasyMock.verify(nextLogger);
        EasyMock.verify(strategies);
    }

    /**
     * Test the invalidation of entries, with a next helper in the chain and with entries that do not have a strategy.
     */
    @Test
    public void invalidateEntriesWithNextHelperWithEntriesWithoutStrategyWithoutNextLogger() {
        abstractChainedInvalidationHelper.setLogger(logger);
        abstractChainedInvalidationHelper.setNextHelper(nextHelper);
        abstractChainedInvalidationHelper.setStrategies(strategies);

        final List<InvalidationEntry> entries = new ArrayList<InvalidationEntry>();
        entries.add(invalidationEntry01);
        entries.add(invalidationEntry02);

        EasyMock.expect(logger.getEntries()).andReturn(entries);

        EasyMock.replay(logger);
        EasyMock.replay(nextHelper);
        EasyMock.replay(nextLogger);
        EasyMock.replay(strategies);

        abstractChainedInvalidationHelper.invalidateEntries();

        EasyMock.verify(logger);
        EasyMock.verify(nextHelper);
        EasyMock.verify(nextLogger);
        EasyMock.verify(strategies);
    }

    /**
     * Test the invalidation of entries, with a next helper in the chain and with entries that do not have a strategy.
     */
    @Test
    public void invalidateEntriesWithNextHelperWithEntriesWithoutStrategyWithNextLogger() {
        abstractChainedInvalidationHelper.setLogger(logger);
        abstractChainedInvalidationHelper.setNextHelper(nextHelper);
        abstractChainedInvalidationHelper.setStrategies(strategies);

        final List<InvalidationEntry> entries = new ArrayList<InvalidationEntry>();
        entries.add(invalidationEntry01);
        entries.add(invalidationEntry02);

        EasyMock.expect(logger.getEntries()).andReturn(entries);

        EasyMock.replay(logger);
        EasyMock.replay(nextHelper);
        EasyMock.replay(nextLogger);
        EasyMock.replay(strategies);

        abstractChainedInvalidationHelper.invalidateEntries();

        EasyMock.verify(logger);
        EasyMock.verify(nextHelper);
        EasyMock.verify(nextLogger);
        EasyMock.verify(strategies);
    }

    /**
     * Test the invalidation of entries, with a next helper in the chain and with entries that have a strategy.
     */
    @Test
    public void invalidateEntriesWithNextHelperWithEntriesHavingStrategyWithoutNextLogger() {
        abstractChainedInvalidationHelper.setLogger(logger);
        abstractChainedInvalidationHelper.setNextHelper(nextHelper);
        abstractChainedInvalidationHelper.setStrategies(strategies);

        final List<InvalidationEntry> entries = new ArrayList<InvalidationEntry>();
        entries.add(invalidationEntry01);
        entries.add(invalidationEntry02);

        EasyMock.expect(logger.getEntries()).andReturn(entries);

        EasyMock.replay(logger);
        EasyMock.replay(nextHelper);
        EasyMock.replay(nextLogger);
        EasyMock.replay(strategies);

        abstractChainedInvalidationHelper.invalidateEntries();

        EasyMock.verify(logger);
        EasyMock.verify(nextHelper);
        EasyMock.verify(nextLogger);
        EasyMock.verify(strategies);
    }

    /**
     * Test the invalidation of entries, with a next helper in the chain and with entries that have a strategy.
     */
    @Test
    public void invalidateEntriesWithNextHelperWithEntriesHavingStrategyWithNextLogger() {
        abstractChainedInvalidationHelper.setLogger(logger);
        abstractChainedInvalidationHelper.setNextHelper(nextHelper);
        abstractChainedInvalidationHelper.setStrategies(strategies);

        final List<InvalidationEntry> entries = new ArrayList<InvalidationEntry>();
        entries.add(invalidationEntry01);
        entries.add(invalidationEntry02);

        EasyMock.expect(logger.getEntries()).andReturn(entries);

        EasyMock.replay(logger);
        EasyMock.replay(nextHelper);
        EasyMock.replay(nextLogger);
        EasyMock.replay(strategies);

        abstractChainedInvalidationHelper.invalidateEntries();

        EasyMock.verify(logger);
        EasyMock.verify(nextHelper);
        EasyMock.verify(nextLogger);
        EasyMock.verify(strategies);
    }

    /**
     * Test the invalidation of entries, with a next helper in the chain and without entry.
     */
    @Test
    public void invalidateEntriesWithNextHelperWithoutEntries() {
        // Even with no local entries, the helper is expected to fetch the next helper's logger and
        // pass control down the chain.
        EasyMock.expect(nextHelper.getLogger()).andReturn(nextLogger);
        EasyMock.expect(logger.getEntries()).andReturn(new ArrayList<InvalidationEntry>());
        // Recorded once as a void call; verify fails if the chain is not continued.
        nextHelper.invalidateEntries();
        EasyMock.expectLastCall();

        EasyMock.replay(logger);
        EasyMock.replay(nextHelper);
        EasyMock.replay(nextLogger);
        EasyMock.replay(strategies);

        abstractChainedInvalidationHelper.invalidateEntries();

        EasyMock.verify(logger);
        EasyMock.verify(nextHelper);
        EasyMock.verify(nextLogger);
        EasyMock.verify(strategies);
    }
}
