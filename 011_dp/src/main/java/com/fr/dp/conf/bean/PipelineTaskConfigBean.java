/*
 * Describes one pipeline sync task as a JSON-bindable bean tree: source and target configuration,
 * a list of source-to-target table mappings, control settings and current status. Each
 * TableMapping pairs a TableBean for the source table with a TargetTableBean, which extends
 * TableBean with target-side options and defaults. Unknown JSON properties are ignored at the top
 * level, so extra fields there do not fail parsing.
 */
package com.fr.dp.conf.bean;

import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PipelineTaskConfigBean implements Serializable {
    private String id;
    @NotNull
    private String taskName;
    private SourceConfigBean sourceConfig;
    private TargetConfigBean targetConfig;
    /**
     * One entry per mapped source table; the list is null until set and stored as passed.
     */
    private List<TableMapping> tableMappings;
    private ControlConfigBean controlConfig;
    /**
     * Lifecycle state from PipelineTaskStatus; null until set.
     */
    private PipelineTaskStatus status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @NotNull
    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(@NotNull String taskName) {
        this.taskName = taskName;
    }

    public SourceConfigBean getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(SourceConfigBean sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public TargetConfigBean getTargetConfig() {
        return targetConfig;
    }

    public void setTargetConfig(TargetConfigBean targetConfig) {
        this.targetConfig = targetConfig;
    }

    public List<TableMapping> getTableMappings() {
        return tableMappings;
    }

    public void setTableMappings(List<TableMapping> tableMappings) {
        this.tableMappings = tableMappings;
    }

    public ControlConfigBean getControlConfig() {
        return controlConfig;
    }

    public void setControlConfig(ControlConfigBean controlConfig) {
        this.controlConfig = controlConfig;
    }

    public PipelineTaskStatus getStatus() {
        return status;
    }

    public void setStatus(PipelineTaskStatus status) {
        this.status = status;
    }

    /**
     * Pairs one source table with its target table; the no-arg constructor leaves both null.
     */
    public static class TableMapping {
        /**
         * 源端表
         */
        private TableBean source;

        /**
         * 目标表
         */
        private TargetTableBean target;

        public TableMapping() {}

        /**
         * Stores both references as given, without copying or null checks.
         */
        public TableMapping(TableBean source, TargetTableBean target) {
            this.source = source;
            this.target = target;
        }

        public TableBean getSource() {
            return source;
        }

        public void setSource(TableBean source) {
            this.source = source;
        }

        public TargetTableBean getTarget() {
            return target;
        }

        public void setTarget(TargetTableBean target) {
            this.target = target;
        }

        /**
         * Location and columns of a table: database, schema and table name, table type, an invalid
         * flag and the column list.
         */
        public static class TableBean {
            private String database;
            private String schema;
            private String table;
            private DBTableType tableType;
            private boolean invalid;
            /**
             * Each column carries its own deleted and invalid flags, combined by
             * PipelineColumnBean.columnValid.
             */
            private List<PipelineColumnBean> columns;

            public String getDatabase() {
                return database;
            }

            public void setDatabase(String database) {
                this.database = database;
            }

            public String getSchema() {
                return schema;
            }

            public void setSchema(String schema) {
                this.schema = schema;
            }

            public String getTable() {
                return table;
            }

            public void setTable(String table) {
                this.table = table;
            }

            public DBTableType getTableType() {
                return tableType;
            }

            public void setTableType(DBTableType tableType) {
                this.tableType = tableType;
            }

            public List<PipelineColumnBean> getColumns() {
                return columns;
            }

            public void setColumns(List<PipelineColumnBean> columns) {
                this.columns = columns;
            }

            /**
             * The flag is a primitive, so it reads false when the JSON omits it.
             */
            public boolean isInvalid() {
                return invalid;
            }

            public void setInvalid(boolean invalid) {
                this.invalid = invalid;
            }
        }

        /**
         * Target-side table that adds creation and mapping options on top of the invalid flag and
         * column list it inherits from TableBean. Field initializers give toTableMode AUTO_CREATE,
         * mapType "NAME" and createSql an empty string, and these values stay when the JSON omits
         * them.
         */
        public static class TargetTableBean extends TableBean {
            /**
             * 标准模式配置
             */
            private ToTableMode toTableMode = ToTableMode.AUTO_CREATE;
            /**
             * Held as a free string, so any value is accepted when bound.
             */
            private String mapType = "NAME";
            /**
             * 高级模式配置
             */
            private TargetTableAdvancedConfigBean advancedConfig;
            /**
             * 目标表类型
             */
            private String toTableType;
            /**
             * 目标表注释
             */
            private String toTableComment;
            /**
             * 表的 ddl
             */
            @JsonIgnore
            private String createSql = "";

            public ToTableMode getToTableMode() {
                return toTableMode;
            }

            public void setToTableMode(ToTableMode toTableMode) {
                this.toTableMode = toTableMode;
            }

            public String getMapType() {
                return mapType;
            }

            public void setMapType(String mapType) {
                this.mapType = mapType;
            }

            public TargetTableAdvancedConfigBean getAdvancedConfig() {
                return advancedConfig;
            }

            public void setAdvancedConfig(TargetTableAdvancedConfigBean advancedConfig) {
                this.advancedConfig = advancedConfig;
            }

            public String getToTableType() {
                return toTableType;
            }

            public void setToTableType(String toTableType) {
                this.toTableType = toTableType;
            }

            public String getCreateSql() {
                return createSql;
            }

            public void setCreateSql(String createSql) {
                this.createSql = createSql;
            }

            public String getToTableComment() {
                return toTableComment;
            }

            public void setToTableComment(String toTableComment) {
                this.toTableComment = toTableComment;
            }
        }
    }
}
