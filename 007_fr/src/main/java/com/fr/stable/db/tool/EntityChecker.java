package com.fr.stable.db.tool;

import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Checks entity classes before they are given to a database context.
 */
public class EntityChecker {

    private EntityChecker() {
    }

    /**
     * Every class must be an entity, and no two entities may use the same table.
     *
     * @throws IllegalArgumentException naming the first class that breaks a rule
     */
    public static void check(Class<?>... entityClasses) {
        Map<String, Class<?>> tables = new HashMap<String, Class<?>>();
        for (Class<?> clazz : entityClasses) {
            if (!clazz.isAnnotationPresent(Entity.class)) {
                throw new IllegalArgumentException(clazz.getName() + " is not an entity");
            }
            String table = tableName(clazz);
            Class<?> other = tables.put(table, clazz);
            if (other != null && other != clazz) {
                throw new IllegalArgumentException("Table " + table + " is used by both " + other.getName() + " and " + clazz.getName());
            }
        }
    }

    private static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        String name = table != null && !table.name().isEmpty() ? table.name() : null;
        if (name == null) {
            Entity entity = clazz.getAnnotation(Entity.class);
            name = entity.name().isEmpty() ? clazz.getSimpleName() : entity.name();
        }
        return name.toLowerCase(Locale.ENGLISH);
    }
}
