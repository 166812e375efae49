/*
 * A ClickHouse database writer that uses the "clickhousecmt-writer" plugin. createTableSql returns
 * SQL that was already set, or builds CMT table DDL from the non-deleted field mappings through
 * the ClickHouse dialect of the target connection. build creates the writer from the target
 * datasource, filters the field mappings, and then sets writer options by write type: a truncate
 * pre-SQL for delete-and-write, a logical key and an update-strategy flag for append, and mark
 * columns, delete mode and null updates for incremental.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPClickHouseDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.DBWriterBuilder;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.infrastructure.DBWriterNodeUtil;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ClickHouseCMTWriteNode extends DBWriteNode {

    /**
     * The writer plugin name passed to newWriter in build.
     */
    public static final String CMT = "clickhousecmt-writer";

    @Override
    public String createTableSql() {
        // Explicitly set SQL takes priority over the generated DDL.
        if (createTableSql != null) {
            return createTableSql;
        }
        // Assumes the target connection's dialect is ClickHouse. Any other dialect throws
        // ClassCastException.
        DPClickHouseDialect dialect = (DPClickHouseDialect) DPConnectionPool.getRdbmsConnection(getToConnectionName())
                .getDialect();

        // Deleted mappings are skipped, and each remaining write column becomes one column of the
        // new table.
        List<DialectMetaColumn> writerField = getFieldTransferItems()
                .stream()
                .filter(fieldTransferBean -> !fieldTransferBean.isDeleted())
                .map(item -> SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(item.getWriteColumn()))
                .collect(Collectors.toList());
        return dialect.createCMTTableSql(writerField, dialect.fullNameWithQuote(getDBTable()), getToConnectionName());
    }


    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(toConnectionName);
        DBWriterBuilder writerBuilder = DBWriterNodeUtil.writer(new DBWriterBuilder().newWriter(id, datasource, CMT), this);
        // Reassigns the node's field list, so the filtering stays after build. Mappings whose
        // write column name is empty are dropped too.
        fieldTransferItems = fieldTransferItems.stream().filter(field -> !field.isDeleted()).filter(item -> StringUtils.isNotEmpty(item.getWriteColumn().getName())).collect(Collectors.toList());

        DPDialect dialect = DPConnectionPool.getRdbmsConnection(toConnectionName).getDialect();

        // An unknown writeType makes getByType return null, which requireNonNull turns into a
        // NullPointerException.
        switch (Objects.requireNonNull(DataFlowWriteType.getByType(writeType))) {
            case DELETE_AND_WRITE:
                String tableFullName = dialect.fullNameWithQuote(getDBTable());
                // The target table is truncated before rows are written, so it ends up holding
                // only this run's rows.
                builder.addNode(writerBuilder.wPreSqls(dialect.truncateSql(tableFullName)).build());
                break;
            case APPEND:
                AppendWriteConf appendWriteConf = (AppendWriteConf) writeConfig;
                // The configuration is cast to AppendWriteConf, which assumes its class matches
                // the write type.
                AppendWriteConf.UpdateStrategy updateStrategy = AppendWriteConf.UpdateStrategy.getByType(appendWriteConf.getUpdateStrategy());
                writerBuilder.wLogicalPrimaryKey(appendWriteConf.getLogicalPrimaryKey());
                // A strategy code that getByType cannot resolve reaches this switch as null, and
                // switching on a null enum throws NullPointerException.
                switch (updateStrategy) {
                    case IGNORE_SAME_KEY:
                        builder.addNode(writerBuilder.build());
                        break;
                    case UPDATE_SAME_KEY:
                        builder.addNode(writerBuilder.wForceUpdate("true").build());
                        break;
                    case DIRTY_DATA_SAME_KEY:
                    case NONE_KEY:
                        // Both strategies set the same flag: collect rows that violate a unique
                        // key instead of stopping.
                        builder.addNode(writerBuilder.wCollectOnUniqueViolation("true").build());
                        break;
                    // Any other strategy adds no writer node.
                    default:
                        break;
                }
                break;
            case INCREMENTAL:
                IncrementalWriteConf writeConf = (IncrementalWriteConf) writeConfig;
                builder.addNode(writerBuilder
                        .wLogicalPrimaryKey(writeConf.getLogicalPrimaryKey())
                        .wMarkColumn(writeConf.getRelationMarkField())
                        .wMarkValueMap(writeConf.getRelationMarkValues())
                        .wDeleteMarkColumn(DBWriterNodeUtil.getMarkField(this))
                        .wDeleteMode(writeConf.getDeleteMode())
                        .wUpdateNull(writeConf.isUpdateNull())
                        .build());
                break;
            default:
                throw new IllegalArgumentException("[DP] write type " + writeType + " is invalid.");
        }
    }
}
