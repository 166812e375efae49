/*
 * A Log4j 2 appender that forwards each log event's formatted message to the FineLoggerFactory
 * logger, sending ERROR, WARN, INFO and DEBUG events to the matching call and dropping events at
 * any other level. It has no layout and never formats events itself. Its error handler starts as a
 * DefaultErrorHandler and can be replaced only before the appender is started.
 */
package com.solberix.adapt.polars.impl.polars.subprocess;

import com.fr.log.FineLoggerFactory;

import java.io.Serializable;
import java.util.function.Supplier;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.AbstractLifeCycle;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.ErrorHandler;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.DefaultErrorHandler;
import org.apache.logging.log4j.spi.StandardLevel;

public class FineLogAppender extends AbstractLifeCycle implements Appender {
    private ErrorHandler errorHandler;

    {
        errorHandler = new DefaultErrorHandler(this);
    }

    @Override
    public void append(LogEvent event) {
        // Formatting is deferred until a level has passed its checks; the DEBUG branch hands the
        // supplier itself to the target logger rather than the formatted string.
        Supplier<String> msg = () -> event.getMessage().getFormattedMessage();
        if (FineLoggerFactory.getLogger().enabled()) {
            Level level = event.getLevel();
            // Levels are matched by int value, so a custom level sharing ERROR's int value is
            // forwarded as an error.
            if (level.intLevel() == StandardLevel.ERROR.intLevel()) {
                FineLoggerFactory.getLogger().error(msg.get());
            } else if (level.intLevel() == StandardLevel.WARN.intLevel()) {
                FineLoggerFactory.getLogger().warn(msg.get());
            } else if (level.intLevel() == StandardLevel.INFO.intLevel()) {
                // Only INFO and DEBUG check their own enabled flag; ERROR and WARN are forwarded
                // whenever the logger is enabled.
                if (FineLoggerFactory.getLogger().isInfoEnabled()) {
                    FineLoggerFactory.getLogger().info(msg.get());
                }
            } else if (level.intLevel() == StandardLevel.DEBUG.intLevel()){
                if (FineLoggerFactory.getLogger().isDebugEnabled()) {
                    FineLoggerFactory.getLogger().debug(msg);
                }
            }
        }
    }
    @Override
    public String getName() {
        return "FineLogAppender";
    }
    @Override
    public Layout<? extends Serializable> getLayout() {
        return null;
    }

    @Override
    public boolean ignoreExceptions() {
        return false;
    }

    @Override
    public ErrorHandler getHandler() {
        // 返回当前的错误处理器
        return errorHandler;
    }

    @Override
    public void setHandler(ErrorHandler handler) {
        // LOGGER is the Log4j status logger inherited from AbstractLifeCycle; a rejected handler
        // is only reported there, and the current handler stays in place.
        if (handler == null) {
            LOGGER.error("The handler cannot be set to null");
        } else if (this.isStarted()) {
            LOGGER.error("The handler cannot be changed once the appender is started");
        } else {
            this.errorHandler = handler;
        }
    }
}
