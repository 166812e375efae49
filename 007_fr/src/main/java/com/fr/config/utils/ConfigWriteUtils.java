/*
 * Writes configuration entries to the value, class-name and XML stores through DaoContext, running
 * each change inside Configurations.write. removeAll deletes a key from all three stores.
 */
package com.fr.config.utils;

import com.fr.config.dao.DaoContext;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.transaction.Configurations;

/**
 * 写入配置存储
 */
public class ConfigWriteUtils {

    private ConfigWriteUtils() {
    }

    public static void saveValue(final String key, final String value) {
        // The entity holds the key and the value, and saveOrUpdate stores it whether or not the
        // key exists yet.
        Configurations.write(() -> DaoContext.getEntityDao().saveOrUpdate(new Entity(key, value)));
    }

    public static void saveClass(final String key, final String className) {
        Configurations.write(() -> DaoContext.getClassHelperDao().saveOrUpdate(new ClassHelper(key, className)));
    }

    public static void saveXml(final String key, final String xml) {
        Configurations.write(() -> DaoContext.getXmlEntityDao().saveOrUpdate(new XmlEntity(key, xml)));
    }

    /**
     * 删除该键及其下所有键的值和类型
     */
    public static void removeAll(final String key) {
        // All three removals run inside one write call rather than three separate ones.
        Configurations.write(() -> {
            DaoContext.getEntityDao().remove(key);
            DaoContext.getClassHelperDao().remove(key);
            DaoContext.getXmlEntityDao().remove(key);
        });
    }
}
