/*
 * A named task that wraps one DataFlow, exposes it as its only child node, and prints its name,
 * description and data flow when explained. Constructors fill in missing parts: the description
 * defaults to "no more", and both the deprecated constructor and createAutoUnique build the name
 * from a prefix plus Ids.runtimeIncreaseId. Equality and hash use only the data flow and task
 * name, so two tasks that differ only in description are equal.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.utils.Ids;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ETLTask extends TaskBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(ETLTask.class);

    private final DataFlow dataFlow;

    /**
     * task名称为 "default" 加上运行时自增ID
     */
    @Deprecated
    public ETLTask(DataFlow dataFlow) {
        this("default" + Ids.runtimeIncreaseId(), dataFlow);
    }

    public ETLTask(String taskName, DataFlow dataFlow) {
        this(taskName, "no more", dataFlow);
    }

    public ETLTask(String taskName, String tackDesc, DataFlow dataFlow) {
        super(taskName, tackDesc);
        this.dataFlow = dataFlow;
    }

    /**
     * taskName作为前缀，后缀为运行时自增ID
     *
     * @param taskName 逻辑任务名称
     */
    public static ETLTask createAutoUnique(String taskName, DataFlow dataFlow) {
        // For example, prefix load and id 7 give the name load_7, whereas the deprecated
        // constructor adds no underscore and would give default7.
        return new ETLTask(taskName + "_" + Ids.runtimeIncreaseId(), dataFlow);
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        pw.item("name", taskName)
                .item("desc", detail())
                .item("dataFlow", dataFlow)
                .done(this, context);
    }

    @Override
    public List<? extends Node> getChildNodes() {
        return ImmutableList.of(dataFlow);
    }

    public DataFlow getDataFlow() {
        return dataFlow;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ETLTask etlTask = (ETLTask) o;
        return Objects.equals(dataFlow, etlTask.dataFlow)
                && Objects.equals(taskName, etlTask.taskName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataFlow, taskName);
    }
}
