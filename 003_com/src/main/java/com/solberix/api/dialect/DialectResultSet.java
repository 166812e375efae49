/*
 * Pairs a JDBC result set with a Dialect: arguments reach the wrapped set unchanged, and its
 * results and SQLExceptions come back unaltered, so behaviour is exactly the driver's. Instances
 * come from create or from a subclass using the protected constructor. Cursor position, pending
 * row updates, warnings and the wasNull flag all live in the wrapped set, so callers must keep the
 * call order JDBC demands of it, such as next before reading a row and updateRow before moving on.
 * The dialect travels alongside and is handed out by getDialect.
 */
package com.solberix.api.dialect;

import com.fr.data.core.db.dialect.Dialect;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A result set read through a database dialect. Every call goes to the wrapped result set;
 * subclasses change how single values are read.
 */
public class DialectResultSet implements ResultSet {
    /**
     * Final, so one wrapper always talks to the same instance for its whole life; closing the
     * wrapper closes this set.
     */
    protected final ResultSet resultSet;
    /**
     * Held next to the result set and returned by getDialect; being protected, subclasses can read
     * it directly.
     */
    protected final Dialect dialect;

    /**
     * Stores both references as given with no null check, so a null result set fails only on the
     * first forwarded call, with a NullPointerException.
     */
    protected DialectResultSet(ResultSet resultSet, Dialect dialect) {
        this.resultSet = resultSet;
        this.dialect = dialect;
    }

    /**
     * Always builds a plain DialectResultSet, never a subclass; subclasses must call the protected
     * constructor themselves.
     */
    public static DialectResultSet create(ResultSet resultSet, Dialect dialect) {
        return new DialectResultSet(resultSet, dialect);
    }

    /**
     * Returns the same dialect object passed at construction.
     */
    public Dialect getDialect() {
        return dialect;
    }

    /**
     * JDBC starts the cursor before the first row, so the first call moves to row one; false means
     * no rows remain.
     */
    @Override
    public boolean next() throws SQLException {
        return resultSet.next();
    }

    /**
     * Closes the wrapped set itself, not just this wrapper; per JDBC most later calls on it throw
     * SQLException, and nothing here can reopen it.
     */
    @Override
    public void close() throws SQLException {
        resultSet.close();
    }

    /**
     * Reports whether the last column read on the wrapped set was SQL NULL; since every getter
     * here reads from that set, it covers reads made through this wrapper too, and must be called
     * right after the getter in question.
     */
    @Override
    public boolean wasNull() throws SQLException {
        return resultSet.wasNull();
    }

    /**
     * Column indexes are 1-based as in JDBC, so index 1 is the first column; the same holds for
     * every index overload in this class.
     */
    @Override
    public String getString(int columnIndex) throws SQLException {
        return resultSet.getString(columnIndex);
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        return resultSet.getBoolean(columnIndex);
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        return resultSet.getByte(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return resultSet.getShort(columnIndex);
    }

    /**
     * Per JDBC a SQL NULL reads as 0 here, so pair it with wasNull to tell null from zero; the
     * same rule applies to the other primitive getters.
     */
    @Override
    public int getInt(int columnIndex) throws SQLException {
        return resultSet.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        return resultSet.getLong(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return resultSet.getFloat(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        return resultSet.getDouble(columnIndex);
    }

    /**
     * scale is the number of digits kept after the decimal point in the returned value.
     */
    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        return resultSet.getBigDecimal(columnIndex, scale);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        return resultSet.getBytes(columnIndex);
    }

    /**
     * Without a Calendar the driver converts using the JVM's default time zone; the Calendar
     * overloads further down let the caller choose.
     */
    @Override
    public Date getDate(int columnIndex) throws SQLException {
        return resultSet.getDate(columnIndex);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        return resultSet.getTime(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return resultSet.getTimestamp(columnIndex);
    }

    /**
     * Per JDBC the returned stream must be read fully before any other column is read, because the
     * next getter call may close it.
     */
    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        return resultSet.getAsciiStream(columnIndex);
    }

    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return resultSet.getUnicodeStream(columnIndex);
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        return resultSet.getBinaryStream(columnIndex);
    }

    /**
     * Per JDBC, labels match case-insensitively, and when several columns share a label the first
     * of them is read.
     */
    @Override
    public String getString(String columnLabel) throws SQLException {
        return resultSet.getString(columnLabel);
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return resultSet.getBoolean(columnLabel);
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return resultSet.getByte(columnLabel);
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return resultSet.getShort(columnLabel);
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        // The 0-for-NULL rule of getInt applies equally when reading by label.
        return resultSet.getInt(columnLabel);
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return resultSet.getLong(columnLabel);
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return resultSet.getFloat(columnLabel);
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return resultSet.getDouble(columnLabel);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return resultSet.getBigDecimal(columnLabel, scale);
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        return resultSet.getBytes(columnLabel);
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return resultSet.getDate(columnLabel);
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return resultSet.getTime(columnLabel);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return resultSet.getTimestamp(columnLabel);
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return resultSet.getAsciiStream(columnLabel);
    }

    @Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return resultSet.getUnicodeStream(columnLabel);
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return resultSet.getBinaryStream(columnLabel);
    }

    /**
     * Warnings are the wrapped set's own; per JDBC the chain is cleared each time a new row is
     * read.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        return resultSet.getWarnings();
    }

    /**
     * After this, getWarnings returns null until a new warning is reported.
     */
    @Override
    public void clearWarnings() throws SQLException {
        resultSet.clearWarnings();
    }

    /**
     * Names the SQL cursor of the wrapped set, which positioned update or delete statements refer
     * to.
     */
    @Override
    public String getCursorName() throws SQLException {
        return resultSet.getCursorName();
    }

    /**
     * The metadata describes the wrapped set's columns exactly; this class adds, hides and renames
     * none.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return resultSet.getMetaData();
    }

    /**
     * Returns the Java object the driver maps the column to, or null for SQL NULL, so no wasNull
     * check is needed.
     */
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return resultSet.getObject(columnIndex);
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return resultSet.getObject(columnLabel);
    }

    /**
     * Maps a label to its 1-based index, so a label can be resolved once and then read by index in
     * a loop; throws SQLException when no column has that label.
     */
    @Override
    public int findColumn(String columnLabel) throws SQLException {
        return resultSet.findColumn(columnLabel);
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        return resultSet.getCharacterStream(columnIndex);
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return resultSet.getCharacterStream(columnLabel);
    }

    /**
     * Unlike the scale overload above, keeps whatever precision the driver returns.
     */
    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return resultSet.getBigDecimal(columnIndex);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return resultSet.getBigDecimal(columnLabel);
    }

    /**
     * These position tests and moves are answered by the wrapped set; per JDBC a forward-only set
     * may throw SQLException for the scrolling calls.
     */
    @Override
    public boolean isBeforeFirst() throws SQLException {
        return resultSet.isBeforeFirst();
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        return resultSet.isAfterLast();
    }

    @Override
    public boolean isFirst() throws SQLException {
        return resultSet.isFirst();
    }

    @Override
    public boolean isLast() throws SQLException {
        return resultSet.isLast();
    }

    @Override
    public void beforeFirst() throws SQLException {
        resultSet.beforeFirst();
    }

    /**
     * Per JDBC, afterLast and beforeFirst have no effect when the set has no rows.
     */
    @Override
    public void afterLast() throws SQLException {
        resultSet.afterLast();
    }

    /**
     * first and last return false when the set has no rows.
     */
    @Override
    public boolean first() throws SQLException {
        return resultSet.first();
    }

    @Override
    public boolean last() throws SQLException {
        return resultSet.last();
    }

    /**
     * Row numbers start at 1; 0 means there is no current row, e.g. before the first or after the
     * last row.
     */
    @Override
    public int getRow() throws SQLException {
        return resultSet.getRow();
    }

    /**
     * A positive rows counts from the first row and a negative one from the last, e.g. -1 moves to
     * the last row; 0 moves before the first row.
     */
    @Override
    public boolean absolute(int rows) throws SQLException {
        return resultSet.absolute(rows);
    }

    /**
     * Moves rows positions from the current row in either direction, e.g. relative(-1) acts like
     * previous.
     */
    @Override
    public boolean relative(int rows) throws SQLException {
        return resultSet.relative(rows);
    }

    @Override
    public boolean previous() throws SQLException {
        return resultSet.previous();
    }

    /**
     * Passes the direction hint through; the wrapped driver decides whether to honour it.
     */
    @Override
    public void setFetchDirection(int i0) throws SQLException {
        resultSet.setFetchDirection(i0);
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return resultSet.getFetchDirection();
    }

    /**
     * Passes the fetch-size hint through; per JDBC, 0 leaves the choice to the driver.
     */
    @Override
    public void setFetchSize(int i0) throws SQLException {
        resultSet.setFetchSize(i0);
    }

    @Override
    public int getFetchSize() throws SQLException {
        return resultSet.getFetchSize();
    }

    /**
     * Type and concurrency belong to the wrapped set and were fixed when its statement was
     * created; they decide which scrolling and update calls here will work.
     */
    @Override
    public int getType() throws SQLException {
        return resultSet.getType();
    }

    @Override
    public int getConcurrency() throws SQLException {
        return resultSet.getConcurrency();
    }

    /**
     * These row-state checks depend on whether the driver can detect such changes; per JDBC they
     * return false when it cannot.
     */
    @Override
    public boolean rowUpdated() throws SQLException {
        return resultSet.rowUpdated();
    }

    @Override
    public boolean rowInserted() throws SQLException {
        return resultSet.rowInserted();
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        return resultSet.rowDeleted();
    }

    /**
     * Update methods change a column of the current row or of the insert row in the wrapped set
     * only; per JDBC the database sees nothing until updateRow or insertRow runs, and the set must
     * be updatable.
     */
    @Override
    public void updateNull(int columnIndex) throws SQLException {
        resultSet.updateNull(columnIndex);
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        resultSet.updateBoolean(columnIndex, x);
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        resultSet.updateByte(columnIndex, x);
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        resultSet.updateShort(columnIndex, x);
    }

    /**
     * The value passed as scale is what the wrapped set writes into the column.
     */
    @Override
    public void updateInt(int columnIndex, int scale) throws SQLException {
        resultSet.updateInt(columnIndex, scale);
    }

    /**
     * Likewise, the value passed as length is the long written into the column.
     */
    @Override
    public void updateLong(int columnIndex, long length) throws SQLException {
        resultSet.updateLong(columnIndex, length);
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        resultSet.updateFloat(columnIndex, x);
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        resultSet.updateDouble(columnIndex, x);
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        resultSet.updateBigDecimal(columnIndex, x);
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        resultSet.updateString(columnIndex, x);
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        resultSet.updateBytes(columnIndex, x);
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException {
        resultSet.updateDate(columnIndex, x);
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException {
        resultSet.updateTime(columnIndex, x);
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        resultSet.updateTimestamp(columnIndex, x);
    }

    /**
     * scaleOrLength is the number of bytes or characters taken from the stream.
     */
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int scaleOrLength) throws SQLException {
        resultSet.updateAsciiStream(columnIndex, x, scaleOrLength);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int scaleOrLength) throws SQLException {
        resultSet.updateBinaryStream(columnIndex, x, scaleOrLength);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int scaleOrLength) throws SQLException {
        resultSet.updateCharacterStream(columnIndex, x, scaleOrLength);
    }

    /**
     * For a BigDecimal, scaleOrLength gives the digits after the decimal point; for a stream or
     * reader it gives the length; other types ignore it.
     */
    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        resultSet.updateObject(columnIndex, x, scaleOrLength);
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        resultSet.updateObject(columnIndex, x);
    }

    /**
     * Label overloads of the update methods follow the same updateRow or insertRow rule as the
     * index forms above.
     */
    @Override
    public void updateNull(String columnLabel) throws SQLException {
        resultSet.updateNull(columnLabel);
    }

    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        resultSet.updateBoolean(columnLabel, x);
    }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException {
        resultSet.updateByte(columnLabel, x);
    }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException {
        resultSet.updateShort(columnLabel, x);
    }

    /**
     * As in the index form, scale carries the int value that is written.
     */
    @Override
    public void updateInt(String columnLabel, int scale) throws SQLException {
        resultSet.updateInt(columnLabel, scale);
    }

    @Override
    public void updateLong(String columnLabel, long length) throws SQLException {
        resultSet.updateLong(columnLabel, length);
    }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException {
        resultSet.updateFloat(columnLabel, x);
    }

    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException {
        resultSet.updateDouble(columnLabel, x);
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        resultSet.updateBigDecimal(columnLabel, x);
    }

    @Override
    public void updateString(String columnLabel, String x) throws SQLException {
        resultSet.updateString(columnLabel, x);
    }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        resultSet.updateBytes(columnLabel, x);
    }

    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException {
        resultSet.updateDate(columnLabel, x);
    }

    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException {
        resultSet.updateTime(columnLabel, x);
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        resultSet.updateTimestamp(columnLabel, x);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int scaleOrLength) throws SQLException {
        resultSet.updateAsciiStream(columnLabel, x, scaleOrLength);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int scaleOrLength) throws SQLException {
        resultSet.updateBinaryStream(columnLabel, x, scaleOrLength);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x, int scaleOrLength) throws SQLException {
        resultSet.updateCharacterStream(columnLabel, x, scaleOrLength);
    }

    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        resultSet.updateObject(columnLabel, x, scaleOrLength);
    }

    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException {
        resultSet.updateObject(columnLabel, x);
    }

    /**
     * Per JDBC the cursor must be on the insert row, reached with moveToInsertRow, and every
     * non-nullable column without a default must have been given a value.
     */
    @Override
    public void insertRow() throws SQLException {
        resultSet.insertRow();
    }

    /**
     * Sends pending column updates for the current row to the database; moving the cursor before
     * this call loses them.
     */
    @Override
    public void updateRow() throws SQLException {
        resultSet.updateRow();
    }

    /**
     * Deletes the current row from the wrapped set and the database; per JDBC it cannot be called
     * while on the insert row.
     */
    @Override
    public void deleteRow() throws SQLException {
        resultSet.deleteRow();
    }

    /**
     * Reloads the current row from the database and discards any updates made to it but not yet
     * sent with updateRow.
     */
    @Override
    public void refreshRow() throws SQLException {
        resultSet.refreshRow();
    }

    /**
     * Drops updates made since the last updateRow; has no effect once updateRow has run.
     */
    @Override
    public void cancelRowUpdates() throws SQLException {
        resultSet.cancelRowUpdates();
    }

    /**
     * The wrapped set remembers the current position so moveToCurrentRow can return to it after
     * the insert row is used.
     */
    @Override
    public void moveToInsertRow() throws SQLException {
        resultSet.moveToInsertRow();
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        resultSet.moveToCurrentRow();
    }

    /**
     * Returns the wrapped set's statement, not a wrapper around it; per JDBC it is null when the
     * set was produced some other way, such as by metadata calls.
     */
    @Override
    public Statement getStatement() throws SQLException {
        return resultSet.getStatement();
    }

    /**
     * The map tells the driver which Java class to build for each SQL user-defined type name.
     */
    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        return resultSet.getObject(columnIndex, map);
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        return resultSet.getRef(columnIndex);
    }

    /**
     * Per JDBC, Blob, Clob and Array values stay valid at least for the transaction in which they
     * were read.
     */
    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        return resultSet.getBlob(columnIndex);
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        return resultSet.getClob(columnIndex);
    }

    @Override
    public Array getArray(int columnIndex) throws SQLException {
        return resultSet.getArray(columnIndex);
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return resultSet.getObject(columnLabel, map);
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException {
        return resultSet.getRef(columnLabel);
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException {
        return resultSet.getBlob(columnLabel);
    }

    @Override
    public Clob getClob(String columnLabel) throws SQLException {
        return resultSet.getClob(columnLabel);
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException {
        return resultSet.getArray(columnLabel);
    }

    /**
     * The Calendar supplies the time zone used to build the value when the database stores none,
     * e.g. reading a DATE as UTC instead of in the JVM default.
     */
    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return resultSet.getDate(columnIndex, cal);
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return resultSet.getDate(columnLabel, cal);
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return resultSet.getTime(columnIndex, cal);
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return resultSet.getTime(columnLabel, cal);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return resultSet.getTimestamp(columnIndex, cal);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return resultSet.getTimestamp(columnLabel, cal);
    }

    /**
     * Per JDBC, this throws SQLException when the stored value is not a well-formed URL.
     */
    @Override
    public URL getURL(int columnIndex) throws SQLException {
        return resultSet.getURL(columnIndex);
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        return resultSet.getURL(columnLabel);
    }

    /**
     * The Ref, Blob, Clob and Array updates follow the same updateRow or insertRow rule as the
     * simpler update methods.
     */
    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        resultSet.updateRef(columnIndex, x);
    }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException {
        resultSet.updateRef(columnLabel, x);
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        resultSet.updateBlob(columnIndex, x);
    }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        resultSet.updateBlob(columnLabel, x);
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        resultSet.updateClob(columnIndex, x);
    }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        resultSet.updateClob(columnLabel, x);
    }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        resultSet.updateArray(columnIndex, x);
    }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException {
        resultSet.updateArray(columnLabel, x);
    }

    /**
     * RowId support varies by driver; the value returned is whatever the wrapped driver produces.
     */
    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        return resultSet.getRowId(columnIndex);
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        return resultSet.getRowId(columnLabel);
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        resultSet.updateRowId(columnIndex, x);
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        resultSet.updateRowId(columnLabel, x);
    }

    /**
     * Reports, as a ResultSet holdability constant, whether the wrapped set stays open or closes
     * at commit.
     */
    @Override
    public int getHoldability() throws SQLException {
        return resultSet.getHoldability();
    }

    /**
     * Also true after close on this wrapper, since close acts on the same wrapped set.
     */
    @Override
    public boolean isClosed() throws SQLException {
        return resultSet.isClosed();
    }

    /**
     * The N-prefixed methods handle national character data and are passed through like the
     * others.
     */
    @Override
    public void updateNString(int columnIndex, String x) throws SQLException {
        resultSet.updateNString(columnIndex, x);
    }

    @Override
    public void updateNString(String columnLabel, String x) throws SQLException {
        resultSet.updateNString(columnLabel, x);
    }

    @Override
    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        resultSet.updateNClob(columnIndex, x);
    }

    @Override
    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        resultSet.updateNClob(columnLabel, x);
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        return resultSet.getNClob(columnIndex);
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        return resultSet.getNClob(columnLabel);
    }

    /**
     * Per JDBC an SQLXML value can be read only once, so read it into whatever form is needed in a
     * single pass.
     */
    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return resultSet.getSQLXML(columnIndex);
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return resultSet.getSQLXML(columnLabel);
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        resultSet.updateSQLXML(columnIndex, x);
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        resultSet.updateSQLXML(columnLabel, x);
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        return resultSet.getNString(columnIndex);
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        return resultSet.getNString(columnLabel);
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return resultSet.getNCharacterStream(columnIndex);
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return resultSet.getNCharacterStream(columnLabel);
    }

    /**
     * These long-length stream updates differ from the int forms above only in the type of the
     * length.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        resultSet.updateNCharacterStream(columnIndex, x, length);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
        resultSet.updateNCharacterStream(columnLabel, x, length);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        resultSet.updateAsciiStream(columnIndex, x, length);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        resultSet.updateBinaryStream(columnIndex, x, length);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        resultSet.updateCharacterStream(columnIndex, x, length);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        resultSet.updateAsciiStream(columnLabel, x, length);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        resultSet.updateBinaryStream(columnLabel, x, length);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
        resultSet.updateCharacterStream(columnLabel, x, length);
    }

    @Override
    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        resultSet.updateBlob(columnIndex, x, length);
    }

    @Override
    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        resultSet.updateBlob(columnLabel, x, length);
    }

    @Override
    public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
        resultSet.updateClob(columnIndex, x, length);
    }

    @Override
    public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
        resultSet.updateClob(columnLabel, x, length);
    }

    @Override
    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
        resultSet.updateNClob(columnIndex, x, length);
    }

    @Override
    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
        resultSet.updateNClob(columnLabel, x, length);
    }

    /**
     * The length-free stream updates let the driver read the input to its end instead of a fixed
     * length.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        resultSet.updateNCharacterStream(columnIndex, x);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
        resultSet.updateNCharacterStream(columnLabel, x);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        resultSet.updateAsciiStream(columnIndex, x);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        resultSet.updateBinaryStream(columnIndex, x);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        resultSet.updateCharacterStream(columnIndex, x);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        resultSet.updateAsciiStream(columnLabel, x);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        resultSet.updateBinaryStream(columnLabel, x);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
        resultSet.updateCharacterStream(columnLabel, x);
    }

    /**
     * The Blob and Clob input forms without a length also read the input to its end.
     */
    @Override
    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        resultSet.updateBlob(columnIndex, x);
    }

    @Override
    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        resultSet.updateBlob(columnLabel, x);
    }

    @Override
    public void updateClob(int columnIndex, Reader x) throws SQLException {
        resultSet.updateClob(columnIndex, x);
    }

    @Override
    public void updateClob(String columnLabel, Reader x) throws SQLException {
        resultSet.updateClob(columnLabel, x);
    }

    @Override
    public void updateNClob(int columnIndex, Reader x) throws SQLException {
        resultSet.updateNClob(columnIndex, x);
    }

    @Override
    public void updateNClob(String columnLabel, Reader x) throws SQLException {
        resultSet.updateNClob(columnLabel, x);
    }

    /**
     * Asks the driver to convert the column to type; per JDBC it throws SQLException when that
     * conversion is not supported.
     */
    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        return resultSet.getObject(columnIndex, type);
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return resultSet.getObject(columnLabel, type);
    }

    /**
     * unwrap and isWrapperFor are answered by the wrapped set alone, so a request for a driver
     * class reaches the driver's own object, and the answer concerns that object and its own
     * wrappers.
     */
    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        return resultSet.unwrap(type);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return resultSet.isWrapperFor(iface);
    }
}
