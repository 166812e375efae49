/*
 * Holds data source options in a map keyed by lowercase names, filled from Scala immutable maps or
 * Spark CaseInsensitiveStringMap options, together with the shared configuration from
 * SparkConfigCenter. Every lookup lowercases the requested key, so reads ignore case. getInt falls
 * back to its default on missing or unparsable values. getBoolean falls back only on missing
 * values and throws on anything other than true or false.
 */
package com.fr.dp.etl.conf;

import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.Map;

import org.apache.spark.sql.util.CaseInsensitiveStringMap;

import scala.Serializable;
import scala.Tuple2;
import scala.collection.Iterator;

public class DBOption implements Serializable {

    /**
     * The same Configuration object SparkConfigCenter holds, not a copy, so changes through either
     * are visible to both.
     */
    private final Configuration configuration = SparkConfigCenter.INSTANCE.getConfig();
    private final Map<String, String> parametersMap = new HashMap<>();

    public DBOption(scala.collection.immutable.Map<String, String> param) {
        merge(param);
    }

    public DBOption() {
    }

    public DBOption(CaseInsensitiveStringMap options) {
        merge(options);
    }

    public void merge(scala.collection.immutable.Map<String, String> param) {
        Iterator<Tuple2<String, String>> iterator = ((scala.collection.Map) param).iterator();
        while (iterator.hasNext()) {
            Tuple2<String, String> next = iterator.next();
            // Lowercasing matches getValue. Two keys differing only in case collapse into one
            // entry, and the later one wins.
            parametersMap.put(next._1().toLowerCase(), next._2());
        }
    }

    public void merge(CaseInsensitiveStringMap options) {
        parametersMap.putAll(options);
    }

    public Configuration getPropertiesMap() {
        return configuration;
    }

    public String getValue(String key) {
        return parametersMap.get(key.toLowerCase());
    }

    public int getInt(String key, int defaultValue) {
        String value = getValue(key);
        try {
            // A missing key gives parseInt(null), which throws NumberFormatException and is
            // caught, as is a value like "12a"; both return defaultValue.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getInt(Enum<?> key, int defaultValue) {
        return getInt(key.name(), defaultValue);
    }

    public String getValue(Enum<?> key) {
        return getValue(key.name());
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getValue(key);
        if (value == null) {
            return defaultValue;
        } else if (value.equalsIgnoreCase("true")) {
            return true;
        } else if (value.equalsIgnoreCase("false")) {
            return false;
        }
        // For example "yes" or "1" throws here, unlike getInt, which falls back silently.
        throw new IllegalArgumentException(value + " is not a boolean string.");
    }

}
