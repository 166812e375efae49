/*
 * Picks the BIDialect wrapper for a given Dialect. A static map of named strategies is filled once
 * when the class loads: plugin providers come first, then a built-in Yashan entry. getBIDialect
 * asks each strategy in turn and returns the first present result. When none matches, it falls
 * back to DefaultBIDialect. register and unregister change the same shared map later, keyed by
 * name, so registering an existing name replaces that strategy.
 */
package com.solberix.api.dialect;

import com.solberix.impl.dialect.YashanBIDialect;
import com.solberix.impl.dialect.YashanDialect;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.plugin.ExtraClassManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

public class BIDialectGenerator {

    private static final Function<Dialect, BIDialect> defaultBIDialectFunction = DefaultBIDialect::new;
    /**
     * HashMap keeps no order, so when two strategies both accept a dialect, which one wins does
     * not follow registration order.
     */
    private static final Map<String, Function<Dialect, Optional<BIDialect>>> strategies = new HashMap<>();

    static {
        registerExtra();
        register(YashanBIDialect.class.getSimpleName(), dialect -> {
            if (dialect instanceof YashanDialect) {
                return Optional.of(new YashanBIDialect(dialect));
            }
            return Optional.empty();
        });
    }

    private static void registerExtra() {
        Set<BIDialectProvider> providerSet = ExtraClassManager.getInstance().getArray(BIDialectProvider.XML_TAG);
        if (CollectionUtils.isNotEmpty(providerSet)) {
            for (BIDialectProvider biDialectProvider : providerSet) {
                Function<Dialect, Optional<BIDialect>> biDialect = biDialectProvider.getBIDialect();
                // A provider that returns a null function is skipped rather than stored, so
                // getBIDialect never calls a null strategy.
                if (biDialect == null) {
                    continue;
                }
                register(biDialectProvider.getClass().getName(), biDialect);
            }
        }
    }

    public static void register(String strategyName, Function<Dialect, Optional<BIDialect>> function) {
        strategies.put(strategyName, function);
    }

    public static void unregister(String strategyName) {
        strategies.remove(strategyName);
    }

    public static BIDialect getBIDialect(Dialect dialect) {
        for (Function<Dialect, Optional<BIDialect>> strategy : strategies.values()) {
            Optional<BIDialect> optional = strategy.apply(dialect);
            if (optional.isPresent()) {
                return optional.get();
            }
        }
        // Reached when the map is empty or every strategy returned Optional.empty(); the default
        // wrapper accepts any Dialect.
        return defaultBIDialectFunction.apply(dialect);
    }
}
