package com.fr.data.impl;

import com.fr.data.Dictionary;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table data dictionaries of one calculation, by data set and key and value columns; kept as
 * a calculator attribute under {@link #KEY}.
 */
public class TableDataDictionaryCacheMap extends ConcurrentHashMap<TableDataDictionaryCacheMap.Key, Dictionary> {

    private static final long serialVersionUID = 1L;

    public static final String KEY = "TableDataDictionaryCacheMap";

    /**
     * A data set name with the indices of its key and value columns.
     */
    public static final class Key {

        private final String dsName;

        private final int keyColumnIndex;

        private final int valueColumnIndex;

        public Key(String dsName, int keyColumnIndex, int valueColumnIndex) {
            this.dsName = dsName;
            this.keyColumnIndex = keyColumnIndex;
            this.valueColumnIndex = valueColumnIndex;
        }

        public String getDsName() {
            return dsName;
        }

        public int getKeyColumnIndex() {
            return keyColumnIndex;
        }

        public int getValueColumnIndex() {
            return valueColumnIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key other = (Key) o;
            return keyColumnIndex == other.keyColumnIndex && valueColumnIndex == other.valueColumnIndex
                    && Objects.equals(dsName, other.dsName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(dsName, keyColumnIndex, valueColumnIndex);
        }
    }
}
