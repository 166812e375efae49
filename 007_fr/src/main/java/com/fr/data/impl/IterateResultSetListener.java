package com.fr.data.impl;

import com.fr.data.impl.resultset.DataCollectMonitor;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;

import java.util.function.Supplier;

/**
 * Callbacks of a pass over a JDBC result set, in this order: {@link #init()}, then per row
 * {@link #beforeGetValuesByRowIndex(int)}, one {@link #afterGetValueByColumnRowIndex(Object, int)}
 * (or {@link #exceptionOnGetValueByColumnRowIndex(int)}) per column,
 * {@link #checkLastAndBreak()} and {@link #afterGetValuesByRowIndex()}; finally
 * {@link #afterIterator()} when all rows were read.
 */
public abstract class IterateResultSetListener {

    private boolean exceptionLogged = false;

    /**
     * Before the first row.
     */
    public abstract void init();

    /**
     * Before the values of a row are read.
     *
     * @param columnCount number of columns of the row
     * @return false to stop the pass
     */
    public abstract boolean beforeGetValuesByRowIndex(int columnCount);

    /**
     * One value of the current row was read.
     *
     * @param value    the value
     * @param colIndex zero-based column
     */
    public abstract void afterGetValueByColumnRowIndex(Object value, int colIndex) throws TableDataException;

    /**
     * Reading the value of the column failed (already logged through
     * {@link #logExceptionOnce(Supplier, Throwable)}).
     */
    public abstract void exceptionOnGetValueByColumnRowIndex(int colIndex);

    /**
     * After the values of a row.
     *
     * @return true to stop reading and keep the result set open for more reads later
     */
    public abstract boolean afterGetValuesByRowIndex() throws TableDataException;

    /**
     * @return true to stop the pass as if the last row was reached
     */
    public abstract boolean checkLastAndBreak();

    /**
     * After the last row.
     */
    public abstract void afterIterator();

    public abstract void setDataCollectMonitor(DataCollectMonitor dataCollectMonitor);

    public abstract DataCollectMonitor getDataCollectMonitor();

    /**
     * Logs the first failure of the pass with its message; later failures are only logged at debug
     * level, so a bad column does not flood the log.
     */
    public void logExceptionOnce(Supplier<String> message, Throwable e) {
        if (!exceptionLogged) {
            exceptionLogged = true;
            FineLoggerFactory.getLogger().error(message.get(), e);
        } else {
            FineLoggerFactory.getLogger().debug(e.getMessage());
        }
    }
}
