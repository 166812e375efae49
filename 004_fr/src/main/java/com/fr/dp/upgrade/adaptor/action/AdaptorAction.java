/*
 * Contract for one versioned upgrade step in one module: handlers look actions up by version and
 * module and call doAction with the stored config version and optional data, while getErrorHandler
 * supplies the per-exception strict handling.
 */
package com.fr.dp.upgrade.adaptor.action;

import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.DefaultErrorHandler;
import com.fr.dp.upgrade.adaptor.StrictErrorHandler;
import com.fr.dp.version.DPVersion;

public interface AdaptorAction<T> {
    void doAction(DPVersion configVersion, T data);

    default void doAction(DPVersion configVersion) {

    }

    /**
     * 返回版本号
     *
     * @return
     */
    DPVersion getVersion();

    /**
     * 返回本次操作涉及的模块
     * @return
     */
    AdaptorModule module();

    /**
     * Builds a new DefaultErrorHandler on every call unless an action overrides this.
     */
    default ErrorHandler getErrorHandler() {
        return new DefaultErrorHandler();
    }

    interface ErrorHandler {
        /**
         * 找到对应异常需要中断升级的错误码
         *
         * @param exClass
         * @return
         */
        StrictErrorHandler getStrictErrorHandler(Class<? extends Throwable> exClass);
    }
}
