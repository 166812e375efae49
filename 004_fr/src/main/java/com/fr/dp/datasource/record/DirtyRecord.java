/*
 * Wraps a record that failed processing together with its error bean, an optional throwable, a
 * message and the creation time, so the failure can be reported with the row. Instances are
 * created only through the static factories, which return null unless the input is a
 * DefaultRecord. The step id stays null until setStepId is called. The wrapper is read-only: byte
 * size and column reads pass through to the wrapped record, while the mutators and the remaining
 * size and list accessors throw RUNTIME_ERROR.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.JsonUtil;

import java.util.List;

public class DirtyRecord implements Record {

    private String stepId;
    private Record record;
    private DirtyDataErrorBean dirtyDataErrorBean;
    private Throwable throwable;
    private String message;
    private long timestamp;

    public static DirtyRecord asDirtyRecord(final Record record,
                                            DirtyDataErrorBean dirtyDataErrorBean, final Throwable throwable) {
        // The message is taken from the throwable, so this variant needs a non-null throwable.
        return asDirtyRecord(record, dirtyDataErrorBean, throwable, throwable.getMessage());
    }

    public static DirtyRecord asDirtyRecord(final Record record,
                                            DirtyDataErrorBean dirtyDataErrorBean, final String message) {
        // Message-only variant, in which the throwable stays null.
        return asDirtyRecord(record, dirtyDataErrorBean, null, message);
    }

    private static DirtyRecord asDirtyRecord(final Record record,
                                             DirtyDataErrorBean dirtyDataErrorBean, final Throwable throwable, final String message) {
        // A null record, or any other Record type including another DirtyRecord, yields null
        // rather than a wrapper.
        if (record == null || !(record instanceof DefaultRecord)) {
            return null;
        }
        DirtyRecord dirtyRecord = new DirtyRecord();

        dirtyRecord.record = record;
        dirtyRecord.dirtyDataErrorBean = dirtyDataErrorBean;
        dirtyRecord.throwable = throwable;
        dirtyRecord.message = message;
        // The timestamp is the wall-clock time of wrapping, in epoch milliseconds.
        dirtyRecord.timestamp = System.currentTimeMillis();

        return dirtyRecord;
    }

    public DirtyDataErrorBean getDirtyDataErrorBean() {
        return dirtyDataErrorBean;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    @Override
    public int getByteSize() {
        return this.record.getByteSize();
    }

    @Override
    public Column getColumnByIndex(int i) {
        return this.record.getColumnByIndex(i);
    }

    @Override
    public Column getColumn(int i) {
        return this.record.getColumn(i);
    }

    @Override
    public void addColumn(Column column) {
        throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, "Unsupported method.");
    }

    @Override
    public String toString() {
        // Serializes this wrapper itself, error details included, not only the wrapped columns.
        return JsonUtil.toJsonString(this);
    }

    @Override
    public void setColumn(int i, Column column) {
        throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, "Unsupported method.");
    }

    @Override
    public int getColumnNumber() {
        throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, "Unsupported method.");
    }

    @Override
    public List<Column> getColumns() {
        throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, "Unsupported method.");
    }


    @Override
    public int getMemorySize() {
        throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, "Unsupported method.");
    }
}
