/*
 * Full-sync writer builder for a ClickHouse write node, built on the common full-sync writer
 * builder. When enabled, it appends the configured update-timestamp column to the field transfer
 * list. If the target table already exists, it also returns the DDL that adds that column. The
 * post-SQL step is overridden to do nothing.
 */
package com.fr.dp.develop.ri.builder.clickhouse;

import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.develop.ri.builder.common.CommonFullSyncWriterBuilder;
import com.fr.dp.node.domain.entities.ClickHouseCMTWriteNode;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;

import java.util.List;
import java.util.Optional;

/**
 * clickhouse全量任务WriterBuilder
 */
public class ClickHouseFullSyncWriterBuilder extends CommonFullSyncWriterBuilder {

    /**
     * The write node is set before the builder is returned, because handleAddUpdateTimestamp later
     * reads the table from it.
     */
    public static ClickHouseFullSyncWriterBuilder newBuilder(ClickHouseCMTWriteNode writeNode) {
        ClickHouseFullSyncWriterBuilder clickHouseFullSyncWriterBuilder = new ClickHouseFullSyncWriterBuilder();
        clickHouseFullSyncWriterBuilder.setWriteNode(writeNode);
        return clickHouseFullSyncWriterBuilder;
    }

    @Override
    public Optional<String> handleAddUpdateTimestamp(List<FieldTransferBean> transferBeans, DPDialect targetDialect) {
        // When the option is off, the transfer list is left untouched and the result is empty.
        if (getAddUpdateTimeStampColumnEnabled()) {
            // 直接取配置中的更新时间戳字段名和类型
            String updateTimestampColumnName = getTableExtraConfig().getUpdateTimestampColumnName();
            String updateTimestampDialectTypeName = getTableExtraConfig().getUpdateTimestampDialectTypeName();
            FieldTransferBean addUpdateTimestampTransferBean = getFieldTransferBean(updateTimestampColumnName, updateTimestampDialectTypeName);
            // The caller's list is changed in place, so the new timestamp field becomes part of
            // the caller's transfer beans.
            transferBeans.add(addUpdateTimestampTransferBean);
            DBTable dbTable = getWriteNode().getDBTable();
            // 判断表是否是已存在的表
            if (getTargetTableEntity().getToTableMode() == ToTableMode.TABLE_EXIST) {
                String fullTableName = targetDialect.fullNameWithQuote(dbTable);
                return Optional.of(
                        targetDialect.addColumnDdl(fullTableName, updateTimestampColumnName, updateTimestampDialectTypeName, null));
            }
        }
        return Optional.empty();
    }

    @Override
    protected void handlerPostSqls(DBTable dbTable, DPDialect targetDialect) {

    }

}
