/*
 * Keeps per-module recycle bin capacities for data development, service API, service app and
 * pipeline as one JSON string in a platform configuration entry. Reads parse that string and fill
 * any absent module with its default, so every module getter finds a value. Writes check each
 * supplied capacity against its module's upper limit before replacing the stored string.
 */
package com.fr.dp.recyclebin.conf;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.recyclebin.error.RecycleBinError;
import com.fr.dp.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RecycleBinCapacityConfig extends DefaultConfiguration {

    public static final String DATA_DEV = "dataDev";
    public static final String SERVICE_API = "serviceApi";
    public static final String SERVICE_APP = "serviceApp";
    public static final String PIPELINE = "pipeline";


    private static final int DATA_DEV_CAPACITY = 500;
    private static final int SERVICE_API_CAPACITY = 200;
    private static final int SERVICE_APP_CAPACITY = 200;
    private static final int PIPELINE_CAPACITY = 50;


    private static final int MAX_DATA_DEV_CAPACITY = 3000;
    private static final int MAX_SERVICE_API_CAPACITY = 400;
    private static final int MAX_SERVICE_APP_CAPACITY = 400;
    private static final int MAX_PIPELINE_CAPACITY = 50;


    public static RecycleBinCapacityConfig INSTANCE;

    /**
     * The instance is fetched lazily from ConfigContext on the first call and cached in the public
     * static field.
     */
    public static RecycleBinCapacityConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = ConfigContext.getConfigInstance(RecycleBinCapacityConfig.class);
        }
        return INSTANCE;
    }


    @Identifier("recycleBinCapacity")
    private Conf<String> recycleBinCapacity = Holders.simple("");


    public int getDataDevRecycleBinCapacity() {
        // Each getter parses the stored JSON again; unboxing cannot meet null here because
        // getRecycleBinCapacity fills all four keys.
        return getRecycleBinCapacity().get(DATA_DEV);
    }

    public int getDataServiceApiRecycleBinCapacity() {
        return getRecycleBinCapacity().get(SERVICE_API);
    }


    public int getDataServiceAppRecycleBinCapacity() {
        return getRecycleBinCapacity().get(SERVICE_APP);
    }

    public int getPipelineRecycleBinCapacity() {
        return getRecycleBinCapacity().get(PIPELINE);
    }

    private Map<String, Integer> doGetRecycleBinCapacity() {
        // A null parse result gives an empty map, which the caller then fills with defaults.
        Map<String, Object> map = JsonUtil.toMap(recycleBinCapacity.get());
        if (Objects.isNull(map)) {
            return new HashMap<>();
        }
        Map<String, Integer> result = new HashMap<>();
        map.forEach((k, v) -> {
            if (v instanceof Integer) {
                result.put(k, (Integer) v);
            } else {
                // Non-Integer values such as the text "300" are converted through their string
                // form; text that is not a number makes Integer.parseInt throw
                // NumberFormatException.
                result.put(k, Integer.parseInt(v.toString()));
            }
        });
        return result;
    }


    public Map<String, Integer> getRecycleBinCapacity() {
        Map<String, Integer> result = doGetRecycleBinCapacity();
        // For example, stored {"dataDev":800} reads back as dataDev 800, serviceApp 200,
        // serviceApi 200 and pipeline 50.
        result.putIfAbsent(DATA_DEV, DATA_DEV_CAPACITY);
        result.putIfAbsent(SERVICE_APP, SERVICE_APP_CAPACITY);
        result.putIfAbsent(SERVICE_API, SERVICE_API_CAPACITY);
        result.putIfAbsent(PIPELINE, PIPELINE_CAPACITY);
        return result;
    }



    public void setRecycleBinCapacity(Map<String, Integer> capacity) {
        checkCapacity(capacity);
        // The map is stored as given, not merged with defaults, so any module left out falls back
        // to its default on the next read.
        recycleBinCapacity.set(JsonUtil.toJsonString(capacity));
    }


    private void checkCapacity(Map<String, Integer> capacity) {
        // Missing keys are checked against their defaults, which are all within limits. Only upper
        // bounds are enforced, and the first module over its limit decides the error: dataDev 3001
        // fails while 3000 passes. Pipeline's default already equals its maximum of 50.
        if (capacity.getOrDefault(DATA_DEV, DATA_DEV_CAPACITY) > MAX_DATA_DEV_CAPACITY) {
            throw FineDPException.asException(RecycleBinError.DATA_DEV_CAPACITY_EXCEED_LIMIT);
        }
        if (capacity.getOrDefault(SERVICE_API, SERVICE_API_CAPACITY) > MAX_SERVICE_API_CAPACITY) {
            throw FineDPException.asException(RecycleBinError.DATA_SERVICE_API_CAPACITY_EXCEED_LIMIT);
        }
        if (capacity.getOrDefault(SERVICE_APP, SERVICE_APP_CAPACITY) > MAX_SERVICE_APP_CAPACITY) {
            throw FineDPException.asException(RecycleBinError.DATA_SERVICE_APP_CAPACITY_EXCEED_LIMIT);
        }
        if (capacity.getOrDefault(PIPELINE, PIPELINE_CAPACITY) > MAX_PIPELINE_CAPACITY) {
            throw FineDPException.asException(RecycleBinError.PIPELINE_CAPACITY_EXCEED_LIMIT);
        }
    }
}
