/*
 * Base for source-specific reader config builders. A subclass supplies the concrete
 * PipelineDBReaderBuilder, and buildReaderConfig drives it in a fixed order. Tables are grouped
 * into collections keyed by database, else schema, else an empty string. For each collection the
 * builder gets rTableCollection, then each table's settings followed by nextTable, then
 * nextTableCollection, and finally build produces the Configuration. rOtherTableInfo lets
 * subclasses attach extra values to each table.
 */
package com.fr.dp.develop.ri.builder;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.integration.configuration.read.PipelineDBReaderBuilder;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 获取读取配置生成器的基类
 */
public abstract class ReaderBuildStrategy<T extends PipelineDBReaderBuilder> {

    protected T readerBuilder;

    /**
     * createReaderBuilder runs from this constructor, before subclass field initializers, so
     * overrides must not rely on the subclass's own instance fields.
     */
    public ReaderBuildStrategy(DPDatasource ds) {
        readerBuilder = createReaderBuilder(ds);
    }

    protected void buildReader(String pipelineId,
                               String pipelineTaskName,
                               SourceConfigBean sourceConfigBean,
                               List<PipelineSourceTableEntity> sourceTableEntities) {

        //生成配置 生成 reader
        readerBuilder.newReader(pipelineId, pipelineTaskName)
                .rConnName(sourceConfigBean.getConnectionName());

        // A table with database "" and schema "dbo" is grouped under "dbo". groupingBy's default
        // HashMap does not keep the input order of collections, but tables keep their order within
        // a group.
        Map<String, List<PipelineSourceTableEntity>> sourceTableEntityMap = sourceTableEntities.stream().collect(
                Collectors.groupingBy(p -> StringUtils.isNotEmpty(p.getDatabase())?
                        p.getDatabase():StringUtils.isNotEmpty(p.getSchema())?p.getSchema():"")
        );
        for (String key: sourceTableEntityMap.keySet()) {
            //一级
            readerBuilder.rTableCollection(key);
            for(PipelineSourceTableEntity entity: sourceTableEntityMap.get(key)) {
                //二级
                List<String> columns = entity.getColumns().stream().filter(PipelineColumnBean::columnValid).map(SqlFieldBean::getName).collect(Collectors.toList());
                List<Integer> columnTypes = entity.getColumns().stream().filter(PipelineColumnBean::columnValid).map(SqlFieldBean::getType).collect(Collectors.toList());

                // rFullSync is true while the table's full sync has not finished.
                readerBuilder.rTable(entity.getTable())
                        .rSourceTableId(entity.getId())
                        .rColumns(columns)
                        .rColumnTypes(columnTypes)
                        .rFullSync(!entity.isFullSyncFinished());
                // The hook runs after the table's settings and before nextTable, so whatever it
                // adds belongs to the current table.
                rOtherTableInfo(key, entity.getTable());

                readerBuilder.nextTable();
            }
            readerBuilder.nextTableCollection();

        }
    }

    /**
     * 传递一些其它的参数
     * @param tableOfCollection 一级 sqlServer schema  mySql table(没有schema的场景) oracle 用户名
     * @param table 二级 表名
     */
    protected void rOtherTableInfo(String tableOfCollection, String table) {
    }

    public Configuration buildReaderConfig(String pipelineId,
                                  String pipelineTaskName,
                                  SourceConfigBean sourceConfigBean,
                                  List<PipelineSourceTableEntity> sourceTableEntities) {

        buildReader(pipelineId, pipelineTaskName, sourceConfigBean, sourceTableEntities);

        return readerBuilder.build();
    }

    /**
     * 新建 readerBuilder
     *
     * @param ds dp ds
     * @return readerBuilder
     */
    protected abstract T createReaderBuilder(DPDatasource ds);

}
