/*
 * Defines how an upgrade failure on one entity is handled: handle reacts to the error, and
 * throwError reports whether the strategy stops the task, which is true by default.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.log.DPLogger;

/**
 * 异常处理
 */
public interface StrictErrorHandler {
    /**
     * 处理异常
     * @param t 异常
     * @param entityId 数据实体id
     */
    void handle(Throwable t, String entityId);

    /**
     * 当前策略是否中断任务执行
     * @return
     */
    default boolean throwError() {
        return true;
    }

    /**
     * Of the built-in strategies, only SKIP_ALL_SUBSEQUENT_VERSIONS_AND_CONTINUE_NEXT_ENTITY keeps
     * throwError true. NOTHING_TO_DO neither logs nor stops, and
     * PRINT_DETAILS_AND_CONTINUE_NEXT_ACTION logs and continues.
     */
    enum Instance implements StrictErrorHandler {
        /**
         * do nothing
         */
        NOTHING_TO_DO {
            @Override
            public boolean throwError() {
                return false;
            }
        },
        /**
         * 打印异常堆栈并继续下条数据的处理
         */
        PRINT_DETAILS_AND_CONTINUE_NEXT_ACTION {
            @Override
            public void handle(Throwable e, String entityId) {
                DPLogger.getLogger().error(String.format("Entity {id: %s} upgrade failed.", entityId), e);
            }

            @Override
            public boolean throwError() {
                return false;
            }
        },
        /**
         * 打印异常堆栈，并跳过之后所有版本的升级，继续下条数据
         */
        SKIP_ALL_SUBSEQUENT_VERSIONS_AND_CONTINUE_NEXT_ENTITY {
            @Override
            public void handle(Throwable e, String entityId) {
                DPLogger.getLogger().error(String.format("Entity {id: %s} upgrade failed.", entityId), e);
            }
        },
        ;

        /**
         * Empty enum-wide default, which NOTHING_TO_DO inherits so that it ignores the error
         * entirely.
         */
        @Override
        public void handle(Throwable e, String entityId) {
        }
    }
}
