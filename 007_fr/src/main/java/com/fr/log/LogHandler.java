package com.fr.log;

import org.apache.logging.log4j.core.Appender;

/**
 * 日志输出目的地
 */
public interface LogHandler {

    /**
     * @return 接收日志事件的输出器
     */
    Appender getHandler();
}
