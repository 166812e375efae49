/*
 * Singleton logger that writes straight to the process's standard output and error streams. Every
 * output call must pass both the inherited enabled() check and a level check. The level checks
 * compare the number of currentLevel with that of DEBUG, INFO, WARN or ERROR using >=. Debug and
 * info messages go to System.out, and warn and error messages go to System.err, each line prefixed
 * by the current thread's name. Formatted variants build the text with
 * MessageFormatter.arrayFormat, and the variants given Suppliers call each supplier only after the
 * checks pass.
 */
package com.solberix.spider.log;

import com.fr.general.log.MessageFormatter;
import com.fr.log.AbstractFineLoggerProvider;

import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * 继承自AbstractFineLoggerProvider的一个实现类。专门用于输出到System.out以及System.err中。
 */
public class SpiderServerSystemOutLoggerProvider extends AbstractFineLoggerProvider {

    /**
     * The only instance, since the constructor is private, so setLevel changes the level seen by
     * every caller of getInstance.
     */
    private static final SpiderServerSystemOutLoggerProvider INSTANCE = new SpiderServerSystemOutLoggerProvider();

    /**
     * Starts at OFF until setLevel is called; the checks read it on every call, so a new level
     * applies from the next message.
     */
    private SpiderLogLevel currentLevel = SpiderLogLevel.OFF;

    public static SpiderServerSystemOutLoggerProvider getInstance() {
        return INSTANCE;
    }

    private SpiderServerSystemOutLoggerProvider() {
    }

    public void setLevel(SpiderLogLevel level) {
        this.currentLevel = level;
    }

    private void outPrintln(String msg) {
        // For a call on a thread named main, the output looks like "[main] message".
        System.out.println("[" + Thread.currentThread().getName() + "] " + msg);
    }

    private void errPrintln(String msg) {
        System.err.println("[" + Thread.currentThread().getName() + "] " + msg);
    }

    @Override
    public void sql(String sql) {
        if (enabled()) {
            outPrintln("[SQL]" + sql);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        // True when the current level's number is at least DEBUG's; the info, warn and error
        // checks use the same comparison with their own level.
        return currentLevel.getLevel() >= SpiderLogLevel.DEBUG.getLevel();
    }

    @Override
    public boolean isInfoEnabled() {
        if (currentLevel.getLevel() >= SpiderLogLevel.INFO.getLevel()) {
            return true;
        }
        return false;
    }

    public boolean isWarnEnabled() {
        if (currentLevel.getLevel() >= SpiderLogLevel.WARN.getLevel()) {
            return true;
        }
        return false;
    }

    public boolean isErrorEnabled() {
        if (currentLevel.getLevel() >= SpiderLogLevel.ERROR.getLevel()) {
            return true;
        }
        return false;
    }

    @Override
    public void debug(String msg) {
        if (enabled() && isDebugEnabled()) {
            outPrintln(msg);
        }
    }

    @Override
    public void debug(String format, Object... args) {
        if (enabled() && isDebugEnabled()) {
            // MessageFormatter substitutes the arguments into the format's placeholders, and the
            // result is printed as one line.
            outPrintln(MessageFormatter.arrayFormat(format, args).getMessage());
        }
    }

    @Override
    public void debug(String msg, Throwable throwable) {
        if (enabled() && isDebugEnabled()) {
            errPrintln(msg);
            throwable.printStackTrace(System.out);
        }
    }

    @Override
    public void debug(Throwable throwable, String s, Supplier<?>... suppliers) {
        if (enabled() && isDebugEnabled()) {
            // Each supplier is invoked here, in order, and its result becomes one argument to the
            // format.
            errPrintln(MessageFormatter.arrayFormat(s,
                            Stream.of(suppliers).map(Supplier::get).toArray())
                    .getMessage());
            // A null throwable makes this call throw NullPointerException after the message is
            // printed.
            throwable.printStackTrace(System.err);
        }
    }

    @Override
    public void info(String msg) {
        if (enabled() && isInfoEnabled()) {
            outPrintln(msg);
        }
    }

    @Override
    public void info(String format, Object... args) {
        if (enabled() && isInfoEnabled()) {
            outPrintln(MessageFormatter.arrayFormat(format, args).getMessage());
        }
    }

    @Override
    public void warn(String msg) {
        if (enabled() && isWarnEnabled()) {
            errPrintln(msg);
        }
    }

    @Override
    public void warn(String format, Object... args) {
        if (enabled() && isWarnEnabled()) {
            errPrintln(MessageFormatter.arrayFormat(format, args).getMessage());
        }
    }

    @Override
    public void warn(String msg, Throwable throwable) {
        if (enabled() && isWarnEnabled()) {
            errPrintln(msg);
            throwable.printStackTrace(System.err);
        }
    }

    @Override
    public void warn(Throwable throwable, String format, Object... args) {
        if (enabled() && isWarnEnabled()) {
            errPrintln(MessageFormatter.arrayFormat(format, args).getMessage());
            throwable.printStackTrace(System.err);
        }
    }

    @Override
    public void warn(Throwable throwable, String s, Supplier<?>... suppliers) {
        if (enabled() && isWarnEnabled()) {
            errPrintln(MessageFormatter.arrayFormat(s,
                            Stream.of(suppliers).map(Supplier::get).toArray())
                    .getMessage());
            throwable.printStackTrace(System.err);
        }
    }

    @Override
    public void error(String msg) {
        if (enabled() && isErrorEnabled()) {
            // Warn and error write to System.err even when no throwable is given.
            errPrintln(msg);
        }
    }

    @Override
    public void error(String format, Object... args) {
        if (enabled() && isErrorEnabled()) {
            errPrintln(MessageFormatter.arrayFormat(format, args).getMessage());
        }
    }

    @Override
    public void error(String msg, Throwable throwable) {
        if (enabled() && isErrorEnabled()) {
            errPrintln(msg);
            throwable.printStackTrace(System.err);
        }
    }

    @Override
    public void error(Throwable throwable, String format, Object... args) {
        if (enabled() && isErrorEnabled()) {
            errPrintln(MessageFormatter.arrayFormat(format, args).getMessage());
            throwable.printStackTrace(System.err);
        }
    }

    @Override
    public void error(Throwable throwable, String s, Supplier<?>... suppliers) {
        if (enabled() && isErrorEnabled()) {
            errPrintln(MessageFormatter.arrayFormat(s,
                            Stream.of(suppliers).map(Supplier::get).toArray())
                    .getMessage());
            throwable.printStackTrace(System.err);
        }
    }
}
