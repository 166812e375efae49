/*
 * Typed feature key that pairs a name with the executor used when a dialect registers none. P and
 * R tie the parameter and result types of that executor to the key.
 */
package com.fr.data.core.db.dialect.base;

/**
 * 方言功能键。每个键带一个默认执行器，方言可以为它登记自己的执行器。
 *
 * @param <P> 参数类型
 * @param <R> 结果类型
 */
public class DialectKey<P, R> {

    private final String name;
    private final ResultExecutor<P, R> defaultExecutor;

    /**
     * equals and hashCode are not overridden, so two keys built with the same name are still
     * different keys.
     */
    public DialectKey(String name, ResultExecutor<P, R> defaultExecutor) {
        this.name = name;
        this.defaultExecutor = defaultExecutor;
    }

    public String getName() {
        return name;
    }

    public ResultExecutor<P, R> getDefaultExecutor() {
        return defaultExecutor;
    }

    @Override
    public String toString() {
        return name;
    }
}
