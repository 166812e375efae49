/*
 * Describes a named analyze task over one table and plugs into the task and node machinery through
 * TaskBase. It carries an optional relation root plus the schema, table, column names and a
 * version. explain writes the name, the root and detail() to a RelationWriter, and getChildNodes
 * exposes the root as the only child. equals and hashCode cover the root, name, schema, table,
 * columns and version, but not the description.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalyzeTask extends TaskBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(AnalyzeTask.class);
    private final RelationNode root;
    private final String taskName;
    private final String schemaName;
    private final String tableName;
    private final List<String> colNames;
    private final long version;

    public AnalyzeTask(RelationNode root, String taskName, String desc, String schemaName, String tableName, List<String> colNames, long version) {
        super(taskName, desc);
        this.root = root;
        this.taskName = taskName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.colNames = colNames;
        this.version = version;
    }

    /**
     * Passes a null root to the full constructor, so getRoot returns null for tasks built this
     * way.
     */
    public AnalyzeTask(String taskName, String desc, String schemaName, String tableName, List<String> colNames, long version) {
        this(null, taskName, desc, schemaName, tableName, colNames, version);
    }

    /**
     * Copies every field of the given task into a new one and changes only the name. The new name
     * goes both to TaskBase and to the local taskName field, while task.desc is carried over
     * unchanged.
     */
    public static AnalyzeTask resetName(String name, AnalyzeTask task) {
        return new AnalyzeTask(task.root, name, task.desc, task.schemaName, task.tableName, task.colNames, task.version);
    }

    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        pw
                .item("name", taskName)
                .item("analyze", root)
                .item("detail", detail())
                .done(this, context);
    }

    @Override
    public List<? extends Node> getChildNodes() {
        return ImmutableList.of(root);
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    public RelationNode getRoot() {
        return root;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public List<String> getColNames() {
        return colNames;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnalyzeTask)) return false;
        AnalyzeTask task = (AnalyzeTask) o;
        // Comparing version through Objects.equals boxes the long. Because desc is left out, two
        // tasks that differ only in description compare equal.
        return Objects.equals(root, task.root) &&
                Objects.equals(taskName, task.taskName) &&
                Objects.equals(schemaName, task.schemaName) &&
                Objects.equals(tableName, task.tableName) &&
                Objects.equals(colNames, task.colNames) &&
                Objects.equals(version, task.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(root, taskName, schemaName, tableName, colNames, version);
    }
}
