/*
 * Reads configuration entries through DaoContext from three stores: plain values, class names and
 * XML. Entries are keyed by id. getData gathers the values and the XML for a key into a DataMap,
 * and getClassInfo gathers class names into a map. containsKey builds the full key with
 * PrefixHandler and asks each store in turn.
 */
package com.fr.config.utils;

import com.fr.config.dao.DaoContext;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 从配置存储读取
 */
public class ConfigReadUtils {

    private ConfigReadUtils() {
    }

    /**
     * @return 该键及其下所有键的值
     */
    public static DataMap getData(String key) {
        // Each id maps to its value; if the store returns the same id twice, the last entity wins.
        Map<String, String> values = new HashMap<String, String>();
        for (Entity entity : DaoContext.getEntityDao().find(key)) {
            values.put(entity.getId(), entity.getValue());
        }
        // XML is kept in its own map, so DataMap serves it only through getXml and never through
        // get.
        Map<String, String> xml = new HashMap<String, String>();
        for (XmlEntity entity : DaoContext.getXmlEntityDao().find(key)) {
            xml.put(entity.getId(), entity.getValue());
        }
        return new DataMap(values, xml);
    }

    /**
     * @return 该键及其下所有对象的类型
     */
    public static Map<String, String> getClassInfo(String key) {
        Map<String, String> result = new HashMap<String, String>();
        for (ClassHelper helper : DaoContext.getClassHelperDao().find(key)) {
            result.put(helper.getId(), helper.getClassName());
        }
        return result;
    }

    /**
     * @return 存储中是否已有该配置项
     */
    public static boolean containsKey(String nameSpace, String property) {
        // The namespace and property are joined with a dot, e.g. "a" and "b" give "a.b". The ||
        // stops at the first store that has entries, so later stores are not queried.
        String key = PrefixHandler.concatPrefix(nameSpace, property);
        return !DaoContext.getEntityDao().find(key).isEmpty()
                || !DaoContext.getClassHelperDao().find(key).isEmpty()
                || !DaoContext.getXmlEntityDao().find(key).isEmpty();
    }
}
