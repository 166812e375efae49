package com.fr.data.core.db.dialect.base;

import com.fr.data.core.db.dialect.Dialect;

/**
 * 方言中某个键的执行器
 *
 * @param <P> 参数类型
 * @param <R> 结果类型
 */
public interface ResultExecutor<P, R> {

    R execute(P parameter, Dialect current);
}
