/*
 * Reader-building strategy for DB2 CDC sources. buildReader first gets the CDC save points from
 * Db2CdcSavePointUtils and reads each source table's column metadata with its dialect type names,
 * keeping both in fields. It then hands off to the base build. rOtherTableInfo reads those fields
 * to pass LSN, capture instance, alter time and columns to the Db2DBReaderBuilder, so it must run
 * after buildReader has filled them.
 */
package com.fr.dp.develop.ri.builder.db2;

import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.develop.ri.builder.ReaderBuildStrategy;
import com.fr.dp.integration.configuration.read.Db2DBReaderBuilder;
import com.fr.dp.savepoint.domain.dataobject.Db2LsnSavePoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @Description : cdc 即db2server
 */
public class Db2ServerReaderBuilderStrategy extends ReaderBuildStrategy<Db2DBReaderBuilder> {

    /**
     * Same "db2" datasource as the one given to the base constructor; it is kept here for the
     * RdbmsDatasource column lookup, which casts it.
     */
    private final DPDatasource rdbmsDatasource = DatasourceType.INSTANCE.getDatasource("db2"); // dp数据源
    /**
     * Both maps are keyed by DBTable and replaced on each buildReader call.
     */
    private Map<DBTable, Db2LsnSavePoint> savePointMap;
    private Map<DBTable, List<DialectMetaColumn>> columnMap;

    public Db2ServerReaderBuilderStrategy() {
        super(DatasourceType.INSTANCE.getDatasource("db2"));
    }

    @Override
    protected void buildReader(String pipelineId, String pipelineTaskName, SourceConfigBean sourceConfigBean, List<PipelineSourceTableEntity> sourceTableEntities) {
        savePointMap = Db2CdcSavePointUtils.getDb2SavePoint(pipelineId, sourceConfigBean, sourceTableEntities);
        columnMap = new HashMap<>();
        // The column dialect is fetched once per build from the connection pool and reused for
        // every column of every table.
        AbstractColumnDialect abstractColumnDialect = DPConnectionPool.getRdbmsConnection(sourceConfigBean.getConnectionName()).getDialect().columnDialect();
        for (PipelineSourceTableEntity sourceTableEntity : sourceTableEntities) {
            DBTable dbTable = sourceTableEntity.transformToDBTable();
            List<DialectMetaColumn> dialectMetaColumns = ((RdbmsDatasource) rdbmsDatasource).getColumnMetaDataByTable(sourceConfigBean.getConnectionName(), dbTable)
                    .stream()
                    .map(dpMetaColumn -> DialectMetaColumn.of(dpMetaColumn, abstractColumnDialect.getDialectTypeName(dpMetaColumn)))
                    .collect(Collectors.toList());
            columnMap.put(dbTable, dialectMetaColumns);
        }
        // The base build is called last, so the save points and columns are already in place.
        super.buildReader(pipelineId, pipelineTaskName, sourceConfigBean, sourceTableEntities);
    }

    @Override
    protected Db2DBReaderBuilder createReaderBuilder(DPDatasource ds) {
        return new Db2DBReaderBuilder(ds);
    }

    @Override
    protected void rOtherTableInfo(String schema, String table) {
        // The key rebuilt from schema and table must equal the DBTable made by transformToDBTable
        // in buildReader; otherwise the lookup gives null.
        DBTable dbTable = DBTable.ofSchemaTable(schema, table);
        Db2LsnSavePoint savePoint = savePointMap.get(dbTable);
        readerBuilder
                .rTableLsn(savePoint.getLsn())
                .rCaptureInstance(savePoint.getCdcInstance())
                .rAlterTime(savePoint.getAlterTime())
                .rMetaColumn(columnMap.get(dbTable));
    }
}
