/*
 * Builds the storage path for dictionary data by resolving one child name under a base XPath. The
 * combined overloads join two parts with an underscore, so a sequence id string "12" with mapping
 * "m" gives child "12_m", and the reversed overload gives "m_12".
 */
package com.lorbenex.polars.dic.util;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.data.dic.DictionaryId;

public class DictionaryUtil {
    public static final String UNDERLINE = "_";
    public static final String MAPPING = "mapping";

    /**
     * 获取字典的数据路径
     */
    public static XPath getDataPath(XPath dataPath, DictionaryId id) {
        return dataPath.resolve(id.getSequenceIdStr());
    }


    public static XPath getDataPath(XPath dataPath, String id) {
        return dataPath.resolve(id);
    }

    public static XPath getDataPath(XPath dataPath, DictionaryId id, String mapping) {
        return getDataPath(dataPath, id.getSequenceIdStr() + UNDERLINE + mapping);
    }

    public static XPath getDataPath(XPath dataPath, String mapping, DictionaryId id) {
        return getDataPath(dataPath, mapping + UNDERLINE + id.getSequenceIdStr());
    }

    /**
     * The pair order matters: (a, b) and (b, a) give different child names, so a writer and a
     * reader of the same data must pass the ids in the same order.
     */
    public static XPath getDataPath(XPath dataPath, DictionaryId id1, DictionaryId id2) {
        return getDataPath(dataPath, id1.getSequenceIdStr() + UNDERLINE + id2.getSequenceIdStr());
    }
}
