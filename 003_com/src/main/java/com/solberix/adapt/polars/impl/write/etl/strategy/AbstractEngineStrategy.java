package com.solberix.adapt.polars.impl.write.etl.strategy;

import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.TaskConfig;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.utils.StringUtils;

import java.util.Objects;

/**
 * <p>
 * Engine strategy definition
 *
 */
public abstract class AbstractEngineStrategy implements EngineStrategy {

    protected EtlWriteContext context;

    public AbstractEngineStrategy(EtlWriteContext context) {
        this.context = context;
    }

    /**
     * Builds the default task config builder from the BI write task defaults.
     *
     * @param taskMemoryLimit memory capacity to use, or null for the configured default
     * @return the task config builder
     * @throws Throwable if the view mapping cannot be serialized
     */
    protected DataFlowTaskConfig.Builder getDefaultTaskConfigBuilder(Long taskMemoryLimit) throws Throwable {
        // Set value for key task.dataInput.timeoutMs, value from config
        DataFlowTaskConfig taskConfig = PolarsLoadUtils.biWriteTaskDefaultConfig();
        // Only the input timeout, space name, memory capacity and thread limit are copied from the
        // defaults. Any non-null taskMemoryLimit replaces the default capacity, including zero or
        // a negative value.
        TaskConfig.Builder taskConfigBuilder = new DataFlowTaskConfig.Builder()
                .setDataInputTimeoutMs(taskConfig.getDataInputTimeoutMs())
                .setSpaceName(taskConfig.getSpaceName())
                .setMemoryCapacity(Objects.nonNull(taskMemoryLimit) ? taskMemoryLimit : taskConfig.getMemoryCapacity())
                .setThreadLimit(taskConfig.getThreadLimit());

        // Every default parameter is carried over onto the new builder before any SQL-specific
        // parameter is added.
        taskConfig.getParameters().forEach(taskConfigBuilder::addParameter);

        // The SQL and its view mapping are set only together and only for non-blank SQL. Jackson
        // writes the mapping as a JSON object, and a null mapping is written as null.
        if (StringUtils.isNotBlank(context.getSql())) {
            ((DataFlowTaskConfig.Builder) taskConfigBuilder).sparkSql(context.getSql());
            ((DataFlowTaskConfig.Builder) taskConfigBuilder).addParameter("spark.sql.view.mapping", new ObjectMapper().writeValueAsString(context.getTableViewMapping()));
        }
        // Cast back so subclasses can add data-flow parameters and build a DataFlowTaskConfig.
        return ((DataFlowTaskConfig.Builder) taskConfigBuilder);
    }
}
