/*
 * Builds a chain of two cache layers, fills both with keys for the entries named on the command
 * line, and invalidates them through the chain. Each argument becomes an entry that is logged only
 * in the first layer. When that layer has a region for the entry's type, it evicts the key there.
 * It then hands the entry to the second layer's logger and runs that layer. Regions are keyed by
 * the fully qualified class name, which is the value the entry type yields, so the lookups match.
 */
import com.github.rallano.juncacher.helper.AbstractChainedInvalidationHelper;
import com.github.rallano.juncacher.logger.InvalidationLogger;
import com.github.rallano.juncacher.model.impl.ClassInvalidationEntryType;
import com.github.rallano.juncacher.model.impl.IdentifiedInvalidationEntry;
import com.github.rallano.juncacher.strategy.InvalidationStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays the library's caller: two chained cache layers invalidate the entries given as arguments,
 * each Type:id with a Type of User or Order.
 */
public class ChainExample {
    static class User {
    }

    static class Order {
    }

    /**
     * The strategy of a type: the cache region its entries live in.
     */
    static class Region implements InvalidationStrategy {
        final String name;

        Region(final String name) {
            this.name = name;
        }

        String key(final IdentifiedInvalidationEntry entry) {
            // For entry User:7 in layer http this gives http/User:7, the same key that main adds
            // to the cache.
            return name + ":" + entry.getId();
        }
    }

    /**
     * A logger that keeps its entries in a list.
     */
    static class ListLogger implements InvalidationLogger<IdentifiedInvalidationEntry> {
        final List<IdentifiedInvalidationEntry> entries = new ArrayList<IdentifiedInvalidationEntry>();

        public List<IdentifiedInvalidationEntry> getEntries() {
            // Returns a copy, so consume can remove entries while the helper iterates the
            // snapshot.
            return new ArrayList<IdentifiedInvalidationEntry>(entries);
        }

        public void consume(final IdentifiedInvalidationEntry entry) {
            // Removes only the first equal entry, so the argument User:7 given twice logs two
            // equal entries that are consumed in turn.
            entries.remove(entry);
        }

        public void logEntry(final IdentifiedInvalidationEntry entry) {
            entries.add(entry);
        }
    }

    /**
     * A cache layer that holds its keys as region:id.
     */
    static class CacheHelper extends AbstractChainedInvalidationHelper<IdentifiedInvalidationEntry, Region> {
        final Map<String, Region> regions = new HashMap<String, Region>();
        final Set<String> cache = new HashSet<String>();

        CacheHelper(final String name, final Class<?>... types) {
            for (final Class<?> type : types) {
                regions.put(type.getName(), new Region(name + "/" + type.getSimpleName()));
            }
            setStrategies(regions);
            setLogger(new ListLogger());
        }

        @Override
        protected void invalidateEntry(final IdentifiedInvalidationEntry entry, final Region region) {
            final String key = region.key(entry);
            // Prints only when the key was present, so for that duplicate only the first eviction
            // prints.
            if (cache.remove(key)) {
                System.out.println("evicted " + key);
            }
        }
    }

    public static void main(final String[] args) {
        final CacheHelper application = new CacheHelper("application", User.class);
        final CacheHelper http = new CacheHelper("http", User.class, Order.class);
        // Must be set before invalidateEntries, or the entries stop at the application layer.
        application.setNextHelper(http);

        for (final String arg : args) {
            final String[] typeAndId = arg.split(":", 2);
            // Any type other than User, including a misspelled one, is taken as Order. For Order:3
            // the application layer has no region and only passes the entry on.
            final Class<?> type = "User".equals(typeAndId[0]) ? User.class : Order.class;
            final IdentifiedInvalidationEntry entry =
                    new IdentifiedInvalidationEntry(new ClassInvalidationEntryType(type), typeAndId[1]);
            for (final CacheHelper helper : new CacheHelper[] {application, http}) {
                final Region region = helper.regions.get(entry.getType().getValue());
                if (region != null) {
                    helper.cache.add(region.key(entry));
                }
            }
            application.getLogger().logEntry(entry);
        }

        application.invalidateEntries();
        // Prints 0 and 0 here, since this invalidateEntry never throws and every entry is
        // consumed.
        System.out.println("still logged: application " + application.getLogger().getEntries().size()
                + ", http " + http.getLogger().getEntries().size());
    }
}
