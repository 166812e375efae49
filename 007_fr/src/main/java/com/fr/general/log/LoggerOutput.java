/*
 * Chooses how a timing result is written. Each constant overrides log to send the TimeLoggerInfor
 * text and the elapsed milliseconds to the FineLoggerFactory logger: INFO, DEBUG and ERROR write
 * at a fixed level, and AUTO picks the level from the duration. The base log does nothing.
 */
package com.fr.general.log;

import com.fr.log.FineLoggerFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 不同类型日志的输出形式.
 */
public enum LoggerOutput {

    /**
     * 输出形式为INFO.
     */
    INFO() {
        public void log(@NotNull TimeLoggerInfor infor, long consumeTime) {
            FineLoggerFactory.getLogger().info(infor.toString(), consumeTime);
        }
    },
    /**
     * 输出形式为DEBUG.
     */
    DEBUG() {
        public void log(@NotNull TimeLoggerInfor infor, long consumeTime) {
            FineLoggerFactory.getLogger().debug(infor.toString(), consumeTime);
        }
    },
    /**
     * 输出形式为ERROR.
     */
    ERROR() {
        public void log(@NotNull TimeLoggerInfor infor, long consumeTime) {
            FineLoggerFactory.getLogger().error(infor.toString(), consumeTime);
        }
    },
    /**
     * 输出形式为传入时间,时间超过阈值用最高警告级别，级别优先级 warning > info > debug
     */
    AUTO() {
        // Thresholds are checked in ascending order, so each band is half-open: 5 ms is dropped,
        // 50 ms goes to debug, 500 ms goes to info, and 1500 ms, like any value of 1000 or more,
        // goes to warn.
        public void log(@NotNull TimeLoggerInfor infor, long consumeTime) {
            if (consumeTime < THRESHOLD_CONSUME_TIME_OFF) {
                //阈值太小，就不打印消耗时间
                return;
            }

            //耗时小于0.1s
            if (consumeTime < THRESHOLD_CONSUME_TIME_DEBUG) {
                FineLoggerFactory.getLogger().debug(infor.toString(), consumeTime);
                return;
            }

            //耗时小于1s
            if (consumeTime < THRESHOLD_CONSUME_TIME_INFO) {
                FineLoggerFactory.getLogger().info(infor.toString(), consumeTime);
                return;
            }

            FineLoggerFactory.getLogger().warn(infor.toString(), consumeTime);
        }
    };

    //耗时日志关闭阈值
    private static final int THRESHOLD_CONSUME_TIME_OFF = 10;

    //小于此阈值的耗时日志记为debug级别
    private static final int THRESHOLD_CONSUME_TIME_DEBUG = 100;

    //小于此阈值的耗时日志记为info级别
    private static final int THRESHOLD_CONSUME_TIME_INFO = 1000;

    /**
     * 对应输出.
     *
     * @param infor 耗时信息
     * @param consumeTime 耗时
     */
    public void log(@NotNull TimeLoggerInfor infor, long consumeTime) {
        // do nothing
    }
}
