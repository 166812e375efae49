/*
 * Reads every row of a JDBC ResultSet into one typed columnar buffer per column, all inside the
 * private constructor that create calls. The caller supplies the column types rather than taking
 * them from the metadata, and each type picks both the JDBC getter and the columnar class its
 * values go into. While reading, the buffers are registered with the thread's MemHelper and memory
 * use is reported every 10000 rows. If memory stays unavailable, the buffers are released and a
 * MemoryErrorException is thrown. Finished buffers are exposed through getColumnarData until
 * releaseMem drops them.
 */
package com.solberix.api.result;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.base.concurrent.interrupt.ThreadInterruptJudge;
import com.solberix.constant.Type;
import com.solberix.exception.MemoryErrorException;
import com.solberix.exception.UnsupportedFunctionException;
import com.solberix.impl.data.columnar.BooleanColumnar;
import com.solberix.impl.data.columnar.DateColumnar;
import com.solberix.impl.data.columnar.DoubleColumnar;
import com.solberix.impl.data.columnar.FloatColumnar;
import com.solberix.impl.data.columnar.IntColumnar;
import com.solberix.impl.data.columnar.LongColumnar;
import com.solberix.impl.data.columnar.ObjectColumnar;
import com.solberix.impl.data.columnar.StringColumnar;
import com.solberix.impl.data.columnar.TimeColumnar;
import com.solberix.impl.data.columnar.TimestampColumnar;
import com.solberix.mem.MemHelper;
import com.solberix.mem.MemManagerFactory;
import com.solberix.mem.MemUtils;
import com.solberix.timer.TimerConstants;
import com.solberix.timer.monitor.TimerMonitor;
import com.solberix.timer.monitor.TimerMonitorFactory;
import com.solberix.utils.DataModelUtils;
import com.fr.log.FineLoggerFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

class ColumnarSliceResult implements Result {
    /**
     * Rows between memory reports: the report runs when rowSize is a nonzero multiple of this, so
     * after rows 10000, 20000 and so on.
     */
    private static final int CHECK_COUNT = 10000;
    /**
     * One buffer per column in ResultSet order, so index 0 holds JDBC column 1; releaseMem sets it
     * to null.
     */
    private BaseColumnar[] data;
    private int rowSize;
    /**
     * True only when reading stopped because maxRow rows were stored, and it is set even if the
     * ResultSet held exactly maxRow rows and nothing more.
     */
    private boolean isLimit;
    private Type[] types;
    private MemHelper helper = MemHelper.getDefault();

    /**
     * The check against maxRow runs after rowSize has been incremented to at least 1, so -1 or 0
     * never match and mean no limit; types needs at least columnCount entries.
     */
    private ColumnarSliceResult(ResultSet rs, int maxRow, Type[] types, int columnCount) throws SQLException {
        isLimit = false;
        this.types = types;
        final int noOfColumn = columnCount;
        this.data = new BaseColumnar[noOfColumn];
        DataModelUtils.initData(data, types);
        this.rowSize = 0;
        TimerMonitor timerMonitor = TimerMonitorFactory.getMonitor(TimerConstants.Check.TO_COLUMNAR_RESULT, TimerConstants.Interval.TO_COLUMNAR_RESULT, "sql next");
        ThreadInterruptJudge interruptJudge = new ThreadInterruptJudge(1000);
        // The thread and the buffers are registered before any row is read, so the deltaReport and
        // release calls below act on the same buffers handed over here.
        helper.registerThread();
        helper.register(data);
        boolean completed = false;
        try {
            while (rs.next()) {
                // Timeout and interrupt checks run once per row, before its columns are read; any
                // exception they throw ends in the finally block releasing the buffers.
                timerMonitor.checkTimeout();
                interruptJudge.check();
                for (int col = 1; col <= noOfColumn; col++) {
                    // Each cast expects DataModelUtils.initData to have built the columnar class
                    // matching types[col - 1]; otherwise a ClassCastException ends the read and
                    // the buffers are released.
                    switch (types[col - 1]) {
                        // The String, Date, Timestamp, Time and default cases store the getter's
                        // result as is, including null for SQL NULL.
                        case String:
                            ((StringColumnar) data[col - 1]).addString(rs.getString(col));
                            break;
                        case Float:
                            // JDBC primitive getters return 0 for SQL NULL, so wasNull must be
                            // checked right after the getter, and NULL is then stored as a fixed
                            // placeholder that readers of the column have to recognise.
                            float f = rs.getFloat(col);
                            if (rs.wasNull()) {
                                // 空值用最小值占位
                                ((FloatColumnar) data[col - 1]).addFloat(-3.4028235E38F);
                            } else {
                                ((FloatColumnar) data[col - 1]).addFloat(f);
                            }
                            break;
                        case Double:
                            double d = rs.getDouble(col);
                            if (rs.wasNull()) {
                                ((DoubleColumnar) data[col - 1]).addDouble(-1.7976931348623157E308);
                            } else {
                                ((DoubleColumnar) data[col - 1]).addDouble(d);
                            }
                            break;
                        case Int:
                            int i = rs.getInt(col);
                            if (rs.wasNull()) {
                                ((IntColumnar) data[col - 1]).addInt(-2147483641);
                            } else {
                                ((IntColumnar) data[col - 1]).addInt(i);
                            }
                            break;
                        case Long:
                            long l = rs.getLong(col);
                            if (rs.wasNull()) {
                                ((LongColumnar) data[col - 1]).addLong(-9223372036854775801L);
                            } else {
                                ((LongColumnar) data[col - 1]).addLong(l);
                            }
                            break;
                        case Bool:
                            boolean b = rs.getBoolean(col);
                            // A NULL boolean is stored as false, so afterwards it cannot be told
                            // apart from a real false.
                            if (rs.wasNull()) {
                                ((BooleanColumnar) data[col - 1]).addBoolean(false);
                            } else {
                                ((BooleanColumnar) data[col - 1]).addBoolean(b);
                            }
                            break;
                        case Date:
                            ((DateColumnar) data[col - 1]).addDate(rs.getDate(col));
                            break;
                        case Timestamp:
                            ((TimestampColumnar) data[col - 1]).addTimestamp(rs.getTimestamp(col));
                            break;
                        case Time:
                            ((TimeColumnar) data[col - 1]).addTime(rs.getTime(col));
                            break;
                        // Types without their own case fall back to getObject into an
                        // ObjectColumnar.
                        default:
                            ((ObjectColumnar) data[col - 1]).addObject(rs.getObject(col));
                            break;

                    }
                }
                rowSize++;

                // Example: with maxRow 100 the loop breaks right after the 100th row is stored,
                // without calling rs.next() again.
                if (rowSize == maxRow) {
                    isLimit = true;
                    break;
                }

                // The global wait-and-check is consulted only when the helper's report of buffer
                // growth returns false.
                if (rowSize % CHECK_COUNT == 0 && !helper.deltaReport(data)) {
                    if (!MemUtils.waitAndCheckAvailable()) {
                        FineLoggerFactory.getLogger().debug("Thread {} import data hit the max memory and exist", Thread.currentThread().getName());
                        // Releasing before the throw leaves data null, so the finally block does
                        // not release a second time.
                        releaseMem();
                        throw new MemoryErrorException(String.format("%s loading data from db  over the max memory,global mem size:%s bytes,thread mem size is:%s bytes",
                                Thread.currentThread().getName(),
                                Long.toString(MemManagerFactory.getPreciseMem()),
                                Long.toString(helper.getThreadMemSize())
                        ));
                    }
                }
            }
            // Reached only when the loop ends normally or through the maxRow break.
            completed = true;
        } finally {
            // Buffers are released on any early exit that has not already released them.
            if (!completed && data != null) {
                releaseMem();
            }
            timerMonitor.over();
        }
    }

    /**
     * 生成查询结果
     *
     * @param rs       结果集
     * @param metaData 结果集元数据
     * @param maxRow   最大行
     * @param types    字段类型
     * @return 查询结果
     * @throws SQLException sql异常
     */
    public static ColumnarSliceResult create(ResultSet rs, ResultSetMetaData metaData, int maxRow, Type[] types) throws SQLException {
        // Only the column count comes from metaData; types decides everything else about each
        // column.
        ColumnarSliceResult r = new ColumnarSliceResult(rs, maxRow, types, metaData.getColumnCount());
        return r;

    }

    /**
     * Release errors are logged, not rethrown, and data and rowSize are reset regardless, so
     * afterwards getColumnarData returns null and getRowCount returns 0.
     */
    @Override
    public void releaseMem() {
        try {
            helper.release(data);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("columnar slice result in thread {} release data got exception by mem helper {}", Thread.currentThread().getName(), helper);
        }
        data = null;
        rowSize = 0;
    }

    @Override
    public Object[][] getLineData() {
        // Row-wise access is not provided; callers read values through getColumnarData.
        throw new UnsupportedFunctionException();
    }

    @Override
    public int getRowCount() {
        return rowSize;
    }

    @Override
    public boolean isLimitedByMaxRow() {
        return isLimit;
    }

    @Override
    public Type[] getValueTypes() {
        return types;
    }


    @Override
    public BaseColumnar[] getColumnarData() {
        return data;
    }

}
