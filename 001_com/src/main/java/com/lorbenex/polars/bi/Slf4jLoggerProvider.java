/*
 * Adapts the FineLoggerFactory provider API to a single SLF4J logger named "FineLogger", exposed
 * as an eagerly created singleton. Every output method logs only when both the inherited enabled()
 * switch and the matching SLF4J level are on. The is*Enabled queries check the SLF4J level alone.
 * The Supplier overloads call every supplier and format the message first, then hand off to the
 * (String, Throwable) overload, so the suppliers run even when that level is off.
 */
package com.lorbenex.polars.bi;

import com.fr.general.log.MessageFormatter;
import com.fr.log.AbstractFineLoggerProvider;

import java.util.function.Supplier;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Slf4jLoggerProvider extends AbstractFineLoggerProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("FineLogger");


    /**
     * Created once when the class loads; the private constructor keeps getInstance the only way to
     * obtain it.
     */
    private static final Slf4jLoggerProvider INSTANCE = new Slf4jLoggerProvider();


    public static Slf4jLoggerProvider getInstance() {
        return INSTANCE;
    }

    private Slf4jLoggerProvider() {
    }

    @Override
    public void sql(String msg) {
        if (enabled() && LOGGER.isInfoEnabled()) {
            // SQL text is logged at INFO with a "[SQL] " prefix rather than at a level of its own.
            LOGGER.info("[SQL] {}", msg);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return LOGGER.isDebugEnabled();
    }

    @Override
    public void debug(String msg) {
        if (enabled() && LOGGER.isDebugEnabled()) {
            LOGGER.debug(msg);
        }
    }

    @Override
    public void debug(String format, Object... argArray) {
        if (enabled() && LOGGER.isDebugEnabled()) {
            LOGGER.debug(format, argArray);
        }
    }

    @Override
    public void debug(String msg, Throwable e) {
        if (enabled() && LOGGER.isDebugEnabled()) {
            LOGGER.debug(msg, e);
        }
    }

    @Override
    public void debug(Throwable t, String fmt, Supplier<?>... argArray) {
        // The {} placeholders are filled from the supplier values in order, e.g. fmt "rows {}"
        // with a supplier returning 5 gives "rows 5"; t is then passed as the exception.
        debug(MessageFormatter.arrayFormat(fmt, Stream.of(argArray).map(Supplier::get).toArray()).getMessage(),
                t);
    }

    @Override
    public boolean isInfoEnabled() {
        return LOGGER.isInfoEnabled();
    }

    @Override
    public void info(String msg) {
        if (enabled() && LOGGER.isInfoEnabled()) {
            LOGGER.info(msg);
        }
    }

    @Override
    public void info(String msg, Object... args) {
        if (enabled() && LOGGER.isInfoEnabled()) {
            LOGGER.info(msg, args);
        }
    }

    @Override
    public void warn(String msg) {
        if (enabled() && LOGGER.isWarnEnabled()) {
            LOGGER.warn(msg);
        }
    }

    @Override
    public void warn(String msg, Object... args) {
        if (enabled() && LOGGER.isWarnEnabled()) {
            LOGGER.warn(msg, args);
        }
    }

    @Override
    public void warn(String msg, Throwable e) {
        if (enabled() && LOGGER.isWarnEnabled()) {
            LOGGER.warn(msg, e);
        }
    }

    @Override
    public void warn(Throwable e, String msg, Object... error) {
        if (enabled() && LOGGER.isWarnEnabled()) {
            // Writes two entries: the formatted message, then the exception under the fixed text
            // "error message:".
            LOGGER.warn(msg, error);
            LOGGER.warn("error message:", e);
        }
    }

    @Override
    public void warn(Throwable e, String msg, Supplier<?>... error) {
        // The suppliers are resolved before the level check inside warn(String, Throwable), so
        // their cost is paid even when warnings are disabled.
        warn(MessageFormatter.arrayFormat(msg, Stream.of(error).map(Supplier::get).toArray()).getMessage(),
                e);
    }

    @Override
    public void error(String msg) {
        if (enabled() && LOGGER.isErrorEnabled()) {
            LOGGER.error(msg);
        }
    }

    @Override
    public void error(String msg, Object... args) {
        if (enabled() && LOGGER.isErrorEnabled()) {
            LOGGER.error(msg, args);
        }
    }

    @Override
    public void error(String msg, Throwable e) {
        if (enabled() && LOGGER.isErrorEnabled()) {
            LOGGER.error(msg, e);
        }
    }

    @Override
    public void error(Throwable e, String msg, Object... error) {
        if (enabled() && LOGGER.isErrorEnabled()) {
            // As with warn, the message and the throwable are logged as two separate ERROR
            // entries.
            LOGGER.error(msg, error);
            LOGGER.error("error message:", e);
        }
    }

    @Override
    public void error(Throwable e, String msg, Supplier<?>... error) {
        // Formats the message the same way as the Supplier-based debug and warn methods, then uses
        // error(String, Throwable) for the enabled checks.
        error(MessageFormatter.arrayFormat(msg, Stream.of(error).map(Supplier::get).toArray()).getMessage(),
                e);
    }

}
