/*
 * Gathers the system table descriptors into public constants, each pairing a table UUID and table
 * name with the column layout that the table's meta class builds. The constants are created during
 * class initialization, so each BlockMeta here comes from a single getBlockMeta() call on
 * TasksTableMeta, PolarsTablesTableMeta, TerminatedTasksTableMeta or another meta class. Every
 * reader of a constant then shares that same instance.
 */
package com.lorbenex.polars.spi.constant.sys.table;

import com.lorbenex.polars.spi.data.BlockMeta;

// 系统表字段信息
public class SystemTableField {

    /**
     * Static but not final; none of the descriptors below refer to it.
     */
    public static String SYS_TABLE_SPACE = "sys_ts";

    /**
     * Value holder for one system table: the constructor sets all three fields once, and they are
     * read back only through getters, with no setters.
     */
    public static class SystemTableMetaInfo {

        private final String tableUuid;
        private final String tableName;
        private final BlockMeta blockMeta;

        /**
         * Stores the arguments as given, with no null or format check on the UUID, the name or the
         * layout.
         */
        public SystemTableMetaInfo(String tableUuid, String tableName, BlockMeta blockMeta) {
            this.tableUuid = tableUuid;
            this.tableName = tableName;
            this.blockMeta = blockMeta;
        }

        public String getTableUuid() {
            return tableUuid;
        }

        public String getTableName() {
            return tableName;
        }

        public BlockMeta getBlockMeta() {
            return blockMeta;
        }
    }

    // 计算任务历史表
    public static final SystemTableMetaInfo TASKS_TABLE_META_INFO = new SystemTableMetaInfo(
            TasksTableMeta.TABLE_UUID, TasksTableMeta.TABLE_NAME, TasksTableMeta.getBlockMeta());

    // 计算任务关联数据表
    public static final SystemTableMetaInfo TABLES_TABLE_META_INFO = new SystemTableMetaInfo(
            "452d9914-3ecb-4927-9847-4b2bb0d7d762", PolarsTablesTableMeta.TABLE_NAME, PolarsTablesTableMeta.getBlockMeta());

    // 终止任务历史表
    public static final SystemTableMetaInfo TERMINATED_TASKS_TABLE_META_INFO = new SystemTableMetaInfo(
            TerminatedTasksTableMeta.TABLE_UUID, TerminatedTasksTableMeta.TABLE_NAME,
            TerminatedTasksTableMeta.getBlockMeta());

    // 节点状态数据表
    public static final SystemTableMetaInfo NODE_STATE_TABLE_META_INFO = new SystemTableMetaInfo(
            "0ecd3ca8-d5a2-4490-f9f9-e9040d3fab50", "NodeStateInfo",
            NodeStateTableMeta.getBlockMeta());

    // 节点配置数据表
    public static final SystemTableMetaInfo NODE_CONFIG_TABLE_META_INFO = new SystemTableMetaInfo(
            "60e28b3c-2c05-0488-2045-cb41e59ab828", "NodeConfigInfo",
            NodeConfigTableMeta.getBlockMeta());

    // 统计表
    public static final SystemTableMetaInfo STATISTICS_TABLE_META_INFO = new SystemTableMetaInfo(
            "b0ab8e87-315a-4d1d-956c-c2c455c77ece", "StatisticsTable",
            StatisticsTableMeta.getBlockMeta());

    // 节点信息表
    public static final SystemTableMetaInfo NODE_INFO_TABLE_META_INFO = new SystemTableMetaInfo(
            "1efd33a8-d5v2-1490-f9f9-e90ccx3fab50", "NodeInfoTable",
            NodeInfoTableMeta.getBlockMeta());

}
