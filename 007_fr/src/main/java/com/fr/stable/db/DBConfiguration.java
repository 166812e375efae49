package com.fr.stable.db;

import java.util.Properties;
import java.util.Set;

/**
 * Entity classes and connection properties of a database.
 */
public interface DBConfiguration {

    void addEntityClass(Class targetClass);

    void removeEntityClass(Class targetClass);

    Set<Class> getEntityClasses();

    Properties getDBProperties();
}
