/*
 * Static factories that build ETL tasks, either from a transformation and a destination or from a
 * ready DataFlow, and query tasks from a relation root. modify derives a renamed ETL task with a
 * new expected version.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskBuilder.class);


    public static ETLTask buildETLTask(String name, Transformation transformation, Destination destination) {
        return new ETLTask(name, DataFlow.create(transformation, destination));
    }

    /**
     * No name is given, so the task is made through ETLTask.createAutoUnique with "unknown" passed
     * as the name argument.
     */
    public static ETLTask buildETLTask(Transformation transformation, Destination destination) {
        return ETLTask.createAutoUnique("unknown", DataFlow.create(transformation, destination));
    }

    public static ETLTask buildETLTask(String taskName, DataFlow dataFlow) {
        return new ETLTask(taskName, dataFlow);
    }

    public static ETLTask buildETLTask(String taskName, String desc, DataFlow dataFlow) {
        return new ETLTask(taskName, desc, dataFlow);
    }

    public static QueryTask buildQueryTask(RelationNode root) {
        return new QueryTask(root);
    }

    public static QueryTask buildQueryTask(String name, RelationNode root) {
        return new QueryTask(root, name);
    }

    public static QueryTask buildQueryTask(String name, String desc, RelationNode root) {
        return new QueryTask(root, name, desc);
    }

    /**
     * 以新名称和期望版本复制ETL任务
     */
    public static ETLTask modify(ETLTask task, String name, long expectVersion) {
        // Keeps the transformation and the destination's table name, type and column names, and
        // only swaps in expectVersion. The result is a new task. The old task's description is not
        // carried over, because the three-argument buildETLTask takes none.
        DataFlow dataFlow = task.getDataFlow();
        Destination destination = dataFlow.getDestination();
        return TaskBuilder.buildETLTask(name, dataFlow.getTransformation(),
                Destination.create(destination.getTableName(),
                        expectVersion,
                        destination.getType(),
                        destination.getColumnNames()
                )
        );
    }
}
