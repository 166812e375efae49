/*
 * A named task that wraps the root of a relation tree together with a description. Constructors
 * that take no name generate "default" followed by a runtime-increasing id, and createAutoUnique
 * appends "_" and such an id to a given name. equals and hashCode use only the root and the name,
 * so the description does not affect equality.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.utils.Ids;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryTask extends TaskBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(QueryTask.class);

    private final RelationNode root;

    public QueryTask(RelationNode root, String taskName, String desc) {
        super(taskName, desc);
        this.root = root;
    }

    public QueryTask(RelationNode root) {
        // For example, id 7 gives the name "default7", and the next constructor sets the
        // description to "no more".
        this(root, "default" + Ids.runtimeIncreaseId());
    }

    public QueryTask(RelationNode root, String taskName) {
        this(root, taskName, "no more");
    }

    /**
     * Builds a new task with the same root and the new name. The old description is not kept; it
     * becomes "no more".
     */
    public static QueryTask resetName(String name, QueryTask task) {
        return new QueryTask(task.root, name);
    }

    /**
     * For example, "scan" with id 12 gives "scan_12".
     */
    public static QueryTask createAutoUnique(String taskName, RelationNode root) {
        return new QueryTask(root, taskName + "_" + Ids.runtimeIncreaseId());
    }

    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        // done(this, context) closes the entry after the name, root query and detail items are
        // written.
        pw.item("name", taskName)
                .item("query", root)
                .item("detail", detail())
                .done(this, context);
    }

    @Override
    public List<? extends Node> getChildNodes() {
        // The root is the only child.
        return ImmutableList.of(root);
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    public RelationNode getRoot() {
        return root;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QueryTask)) return false;
        QueryTask task = (QueryTask) o;
        return Objects.equals(root, task.root) &&
                Objects.equals(taskName, task.taskName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(root, taskName);
    }

}
