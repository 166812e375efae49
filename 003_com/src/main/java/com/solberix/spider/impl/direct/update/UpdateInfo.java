/*
 * Serializable holder that groups a row iterator, a source entity and a table name so they travel
 * together as one value. Equality, hashing and the text form are all built from these three
 * fields.
 */
package com.solberix.spider.impl.direct.update;

import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.model.RowIterator;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    private RowIterator rowIterator;
    private SourceEntity sourceEntity;
    private String tableName;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public UpdateInfo() {

    }

    public UpdateInfo(RowIterator rowIterator, SourceEntity sourceEntity, String tableName) {
        this.rowIterator = rowIterator;
        this.sourceEntity = sourceEntity;
        this.tableName = tableName;
    }

    public void setRowIterator(RowIterator rowIterator) {
        this.rowIterator = rowIterator;
    }

    public void setSourceEntity(SourceEntity sourceEntity) {
        this.sourceEntity = sourceEntity;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public RowIterator getRowIterator() {
        return rowIterator;
    }

    public SourceEntity getSourceEntity() {
        return sourceEntity;
    }

    public String getTableName() {
        return tableName;
    }

    @Override
    public boolean equals(Object o) {
        // The objects are equal only when the other object is an UpdateInfo and each of the three
        // fields matches pairwise through AssistUtils.equals. hashCode below uses the same three
        // fields, so equal objects hash alike.
        return o instanceof UpdateInfo &&
                AssistUtils.equals(rowIterator, ((UpdateInfo) o).getRowIterator()) &&
                AssistUtils.equals(sourceEntity, ((UpdateInfo) o).getSourceEntity()) &&
                AssistUtils.equals(tableName, ((UpdateInfo) o).getTableName());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(rowIterator, sourceEntity, tableName);
    }

    @Override
    public String toString() {
        // Builds a JSON-like text from each field's own toString, appended without quotes. For
        // example, tableName orders gives ,"tableName":orders inside the braces.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"rowIterator\":")
                .append(rowIterator);
        sb.append(",\"sourceEntity\":")
                .append(sourceEntity);
        sb.append(",\"tableName\":")
                .append(tableName);
        sb.append('}');
        return sb.toString();
    }
}
