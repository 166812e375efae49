package com.fr.dp.integration.core.record;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A record of the real-time pipeline: a row change, a schema change or a control mark of one
 * source table. The source offset is where the reader resumes; the offset is the record's
 * position in the transport channel (-1 until known).
 */
public abstract class EventRecord implements Record, Serializable {

    private static final long serialVersionUID = 1L;

    private EventRecordType type;

    private DBTable sourceDBTable;

    private Map<String, Object> sourceOffset;

    private long offset = -1L;

    private Map<String, String> headers = new HashMap<>();

    public EventRecordType getType() {
        return type;
    }

    public void setType(EventRecordType type) {
        this.type = type;
    }

    public DBTable getSourceDBTable() {
        return sourceDBTable;
    }

    public void setSourceDBTable(DBTable sourceDBTable) {
        this.sourceDBTable = sourceDBTable;
    }

    public Map<String, Object> getSourceOffset() {
        return sourceOffset;
    }

    public void setSourceOffset(Map<String, Object> sourceOffset) {
        this.sourceOffset = sourceOffset;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Number of rows the record stands for, used by the statistics.
     */
    public long getSize() {
        return 0L;
    }

    /**
     * Copies the common fields into the target; the maps are copied, not shared.
     */
    protected void copyTo(EventRecord target) {
        target.type = type;
        target.sourceDBTable = sourceDBTable;
        target.sourceOffset = sourceOffset == null ? null : new HashMap<>(sourceOffset);
        target.offset = offset;
        target.headers = headers == null ? null : new HashMap<>(headers);
    }

    @Override
    public void addColumn(Column column) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " carries no columns");
    }

    @Override
    public void setColumn(int i, Column column) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " carries no columns");
    }

    @Override
    public Column getColumn(int i) {
        return getColumns().get(i);
    }

    @Override
    public int getColumnNumber() {
        return getColumns().size();
    }

    @Override
    public int getByteSize() {
        return 0;
    }

    @Override
    public int getMemorySize() {
        return 0;
    }

    @Override
    public List<Column> getColumns() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", sourceDBTable=" + sourceDBTable
                + ", sourceOffset=" + sourceOffset + ", offset=" + offset + "}";
    }
}
