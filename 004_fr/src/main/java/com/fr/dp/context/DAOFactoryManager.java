/*
 * Static lookups that delegate to SpringContext: getDAO returns one bean for a class and
 * getDAOOfType returns the map of all beans of that class.
 */
package com.fr.dp.context;

import java.util.Map;

/**
 * @description: DAO工厂--获取dp包中dao注入的bean
 */
public class DAOFactoryManager {
    public static <T> T getDAO(Class<T> clazz) {
        return SpringContext.getBean(clazz);
    }

    public static <T> Map<String, T> getDAOOfType(Class<T> clazz) {
        return SpringContext.getBeansOfType(clazz);
    }
}
