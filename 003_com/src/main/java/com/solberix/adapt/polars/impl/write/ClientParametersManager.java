/*
 * Builds two static parameter maps. register first seeds the statistics map with
 * statistics.collect=true, then asks each Register for an optional key-value pair and puts every
 * present pair into both maps. The getters hand out the live maps, so later register calls show up
 * in them, and a repeated key overwrites the earlier value.
 */
package com.solberix.adapt.polars.impl.write;

import com.solberix.adapt.polars.impl.write.impl.DataLimitRegister;
import com.solberix.base.tuple.Pair;
import com.solberix.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientParametersManager {
    private static Map<String, String> defaultMap = new HashMap<>();
    private static Map<String, String> statisticsMap = new HashMap<>();
    private static List<Register> registers = CollectionUtils.list(
            new DataLimitRegister()
    );

    public static void register() {
        init();
        for (Register register : registers) {
            register.register()
                    .ifPresent(ClientParametersManager::addPair);
        }
    }

    /**
     * The same key lands in both maps with the same value.
     */
    private static void addPair(Pair<String, String> pair) {
        defaultMap.put(pair.getFirst(), pair.getSecond());
        statisticsMap.put(pair.getFirst(), pair.getSecond());
    }

    private static void init() {
        statisticsMap.put("statistics.collect", "true");
    }

    public static Map<String, String> getDefaultMap() {
        return defaultMap;
    }

    public static Map<String, String> getStatisticsMap() {
        return statisticsMap;
    }
}
