package com.fr.dp.integration.core.record;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.record.Column;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row change (insert, update, delete or snapshot read) with the row images before and after
 * the change, keyed by column name. A record the writer failed on is marked failed with its
 * error, and goes to the dirty data.
 */
public class DataEventRecord extends EventRecord {

    private static final long serialVersionUID = 1L;

    private Map<String, Column> beforeColumns;

    private Map<String, Column> afterColumns;

    private boolean failed;

    private DirtyDataErrorBean errorBean;

    public Map<String, Column> getBeforeColumns() {
        return beforeColumns;
    }

    public void setBeforeColumns(Map<String, Column> beforeColumns) {
        this.beforeColumns = beforeColumns;
    }

    public Map<String, Column> getAfterColumns() {
        return afterColumns;
    }

    public void setAfterColumns(Map<String, Column> afterColumns) {
        this.afterColumns = afterColumns;
    }

    /**
     * Adds a value to the before image, creating the image if there is none.
     */
    public void addBeforeColumn(String name, Column column) {
        if (beforeColumns == null) {
            beforeColumns = new LinkedHashMap<>();
        }
        beforeColumns.put(name, column);
    }

    /**
     * Adds a value to the after image, creating the image if there is none.
     */
    public void addAfterColumn(String name, Column column) {
        if (afterColumns == null) {
            afterColumns = new LinkedHashMap<>();
        }
        afterColumns.put(name, column);
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public DirtyDataErrorBean getErrorBean() {
        return errorBean;
    }

    public void setErrorBean(DirtyDataErrorBean errorBean) {
        this.errorBean = errorBean;
    }

    /**
     * Copies this record into the target. The row images are copied, so changing the target's
     * images leaves this record untouched.
     */
    public void replicationTo(DataEventRecord target) {
        copyTo(target);
        target.beforeColumns = beforeColumns == null ? null : new LinkedHashMap<>(beforeColumns);
        target.afterColumns = afterColumns == null ? null : new LinkedHashMap<>(afterColumns);
        target.failed = failed;
        target.errorBean = errorBean;
    }

    @Override
    public long getSize() {
        return 1L;
    }

    /**
     * The current image: the before image of a delete, the after image otherwise.
     */
    private Map<String, Column> currentImage() {
        if (getType() == EventRecordType.DELETE) {
            return beforeColumns;
        }
        return afterColumns;
    }

    @Override
    public void addColumn(Column column) {
        Map<String, Column> image = currentImage();
        if (image == null) {
            image = new LinkedHashMap<>();
            if (getType() == EventRecordType.DELETE) {
                beforeColumns = image;
            } else {
                afterColumns = image;
            }
        }
        image.put(String.valueOf(image.size()), column);
    }

    @Override
    public void setColumn(int i, Column column) {
        Map<String, Column> image = currentImage();
        if (image == null || i < 0 || i >= image.size()) {
            throw new IndexOutOfBoundsException("column index " + i);
        }
        int index = 0;
        for (Map.Entry<String, Column> entry : image.entrySet()) {
            if (index++ == i) {
                entry.setValue(column);
                return;
            }
        }
    }

    @Override
    public List<Column> getColumns() {
        Map<String, Column> image = currentImage();
        return image == null ? new ArrayList<>() : new ArrayList<>(image.values());
    }

    @Override
    public int getByteSize() {
        return byteSize(beforeColumns) + byteSize(afterColumns);
    }

    @Override
    public int getMemorySize() {
        return memorySize(beforeColumns) + memorySize(afterColumns);
    }

    private static int byteSize(Map<String, Column> columns) {
        int size = 0;
        if (columns != null) {
            for (Column column : columns.values()) {
                if (column != null) {
                    size += column.getByteSize();
                }
            }
        }
        return size;
    }

    private static int memorySize(Map<String, Column> columns) {
        int size = 0;
        if (columns != null) {
            for (Map.Entry<String, Column> entry : columns.entrySet()) {
                size += entry.getKey().length() * 2;
                if (entry.getValue() != null) {
                    size += entry.getValue().getMemorySize();
                }
            }
        }
        return size;
    }

    @Override
    public String toString() {
        return "DataEventRecord{type=" + getType() + ", sourceDBTable=" + getSourceDBTable()
                + ", before=" + beforeColumns + ", after=" + afterColumns + ", failed=" + failed + "}";
    }
}
