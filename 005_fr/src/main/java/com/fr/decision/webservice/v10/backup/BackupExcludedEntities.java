/*
 * Holds one process-wide set of entity classes that platform backups leave out; any thread may
 * add, remove or test a class.
 */
package com.fr.decision.webservice.v10.backup;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 备份平台数据时不包含的实体(运行记录等可再生数据)
 */
public class BackupExcludedEntities {

    private static final BackupExcludedEntities INSTANCE = new BackupExcludedEntities();

    /**
     * The synchronized wrapper makes single operations thread-safe, and LinkedHashSet keeps
     * insertion order and ignores duplicates.
     */
    private final Set<Class<?>> entities = Collections.synchronizedSet(new LinkedHashSet<>());

    public static BackupExcludedEntities getInstance() {
        return INSTANCE;
    }

    public void add(Class<?> entityClass) {
        entities.add(entityClass);
    }

    public void remove(Class<?> entityClass) {
        entities.remove(entityClass);
    }

    public boolean contains(Class<?> entityClass) {
        return entities.contains(entityClass);
    }

    public Set<Class<?>> getEntities() {
        // Copying iterates the set, which requires holding its lock; the returned snapshot can
        // then be read freely.
        synchronized (entities) {
            return new LinkedHashSet<>(entities);
        }
    }
}
