/*
 * Maps one row of the fine_dp_pipeline_schema table, keyed by id and carrying the owning task id,
 * the table's full name, its charset, a serialized schema text, a position string and a commit
 * time. New rows are made through the static of method, which calls the private all-field
 * constructor. The public no-argument constructor lets the persistence provider create instances
 * when loading rows, and all fields are then filled through setters or field access.
 */
package com.fr.dp.conf.entity.realtime;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

/**
 * <p>
 * 每张表每次增量同步后的schema和position信息
 * </p >
 *
 */
@Entity
@Table(name = "fine_dp_pipeline_schema")
public class PipelineTableSchemaEntity extends BaseEntity {

    /**
     * Note the parameter order, taskId before tableFullName, which of repeats exactly; swapping
     * two String arguments at a call site compiles but stores them in the wrong columns.
     */
    private PipelineTableSchemaEntity(String id, String taskId, String tableFullName, String tableCharset, String schema, String positionValue, long commitTime) {
        this.id = id;
        this.tableFullName = tableFullName;
        this.taskId = taskId;
        this.tableCharset = tableCharset;
        this.schemaValue = schema;
        this.positionValue = positionValue;
        this.commitTime = commitTime;
    }

    /**
     * Required by JPA to instantiate the entity when reading rows; fields stay null and commitTime
     * 0 until populated.
     */
    public PipelineTableSchemaEntity() {
    }

    @Id
    @Column(name = "id")
    private String id;

    @Column(name = "task_id")
    private String taskId;

    @Column(name = "table_full_name")
    private String tableFullName;

    @Column(name = "table_charset")
    private String tableCharset;

    /**
     * Column length set to 16777216 so that large serialized schemas fit when the schema is
     * generated; how that length maps to a SQL type depends on the database dialect.
     */
    @Column(name = "schema_value", length = 16777216)
    private String schemaValue;

    /**
     * The Java field is positionValue but the column is "position"; queries through the metamodel
     * must use positionValue.
     */
    @Column(name = "position")
    private String positionValue;

    /**
     * Primitive, so an entity built with the no-argument constructor reports 0 until setCommitTime
     * runs.
     */
    @Column(name = "commit_time")
    private long commitTime;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTableFullName() {
        return tableFullName;
    }

    public void setTableFullName(String tableFullName) {
        this.tableFullName = tableFullName;
    }

    public String getTableCharset() {
        return tableCharset;
    }

    public void setTableCharset(String tableCharset) {
        this.tableCharset = tableCharset;
    }

    public String getSchemaValue() {
        return schemaValue;
    }

    public void setSchemaValue(String schemaValue) {
        this.schemaValue = schemaValue;
    }

    public String getPositionValue() {
        return positionValue;
    }

    public void setPositionValue(String positionValue) {
        this.positionValue = positionValue;
    }

    public long getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(long commitTime) {
        this.commitTime = commitTime;
    }

    /**
     * Sole public way to build a fully filled row; the "position" argument ends up in
     * positionValue and "schema" in schemaValue.
     */
    public static PipelineTableSchemaEntity of(String id, String taskId, String tableFullName, String tableCharset,
                                               String schema, String position, long commitTime) {
        return new PipelineTableSchemaEntity(id, taskId, tableFullName, tableCharset, schema, position, commitTime);
    }
}
