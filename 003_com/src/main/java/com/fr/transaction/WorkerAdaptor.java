/*
 * Base Worker whose targets are fixed at construction, so subclasses only implement run.
 */
package com.fr.transaction;

import com.fr.config.Configuration;

/**
 * 构造时给出修改涉及的配置类的 {@link Worker}
 */
public abstract class WorkerAdaptor implements Worker {

    private final Class<? extends Configuration>[] targets;

    @SafeVarargs
    public WorkerAdaptor(Class<? extends Configuration>... targets) {
        // The varargs array is stored and returned as it is, without a copy.
        this.targets = targets;
    }

    @Override
    public Class<? extends Configuration>[] targets() {
        return targets;
    }
}
