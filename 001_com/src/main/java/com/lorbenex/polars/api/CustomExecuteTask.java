/*
 * A task that carries an ordered list of CustomExecuteConfig entries plus one serializer config,
 * created only through CustomExecuteTaskBuilder. The builder holds defaults for name and
 * description, gathers configs with addConfig, and can append a runtime id to the name to make it
 * unique.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.custom.execute.CustomExecuteConfig;
import com.lorbenex.polars.api.custom.serializer.CustomSerializerConfig;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.spi.data.utils.Ids;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomExecuteTask extends TaskBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomExecuteTask.class);

    private final List<CustomExecuteConfig> configs;
    private final CustomSerializerConfig serializerConfig;

    private CustomExecuteTask(List<CustomExecuteConfig> configs, String taskName, String desc,
                              @Nonnull CustomSerializerConfig serializerConfig) {
        super(taskName, desc);
        this.configs = configs;
        this.serializerConfig = serializerConfig;
    }

    private CustomExecuteTask(List<CustomExecuteConfig> configs, String taskName,
                              @Nonnull CustomSerializerConfig serializerConfig) {
        // Fills desc with the same "no more" placeholder that the builder starts with.
        this(configs, taskName, "no more", serializerConfig);
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    public List<CustomExecuteConfig> getConfigs() {
        return configs;
    }

    public CustomSerializerConfig getSerializerConfig() {
        return serializerConfig;
    }

    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        // This task cannot be written out through RelationWriter; any call to explain throws.
        throw new UnsupportedOperationException();
    }

    public static CustomExecuteTaskBuilder newBuilder() {
        return new CustomExecuteTaskBuilder();
    }

    public static final class CustomExecuteTaskBuilder {
        private List<CustomExecuteConfig> configs;
        private CustomSerializerConfig serializerConfig;
        private String taskName;
        private String desc;

        private CustomExecuteTaskBuilder() {
            // Starts with an empty config list, the name "default" and the description "no more".
            configs = new ArrayList<>();
            taskName = "default";
            desc = "no more";
        }

        public CustomExecuteTaskBuilder addConfig(CustomExecuteConfig config) {
            configs.add(config);
            return this;
        }


        public CustomExecuteTaskBuilder setTaskName(String taskName) {
            this.taskName = taskName;
            return this;
        }

        public CustomExecuteTaskBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }


        public CustomExecuteTaskBuilder setSerializerConfig(CustomSerializerConfig serializerConfig) {
            this.serializerConfig = serializerConfig;
            return this;
        }

        public CustomExecuteTask build() {
            // Passes the builder's own list, so calling addConfig after build also changes the
            // task's configs.
            return new CustomExecuteTask(configs, taskName, desc, serializerConfig);
        }

        public CustomExecuteTask buildAutoUnique() {
            // Appends "_" and a runtime-increasing id to the name; for example the default name
            // becomes "default_" followed by that id. Repeated calls therefore get different names
            // while sharing the same config list.
            return new CustomExecuteTask(configs, taskName + "_" + Ids.runtimeIncreaseId(), desc, serializerConfig);
        }
    }
}
