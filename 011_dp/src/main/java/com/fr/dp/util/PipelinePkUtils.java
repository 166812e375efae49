/*
 * Works out three primary key flags per table: whether the source table has a primary key, whether
 * the target table has one, and whether the target declares a logical primary key.
 * getTablesPkInfoFromEntitiesAndDatasource first takes the flags from the task's stored table
 * entities via getTablePkInfoByTableEntities. It then asks the datasource, through
 * getTablePrimaryKeyInfoFromDataSource, only about requested tables the entities did not cover, so
 * entity data wins where both exist.
 */
package com.fr.dp.util;

import com.fr.data.impl.Connection;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.file.ConnectionConfig;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Triple;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PipelinePkUtils {

    public static Map<DBTable, Triple<Boolean, Boolean, Boolean>> getTablesPkInfoFromEntitiesAndDatasource(String connectionName, PipelineTaskWholeEntity taskWholeEntity, Set<DBTable> allRequestTables) {

        List<PipelineTargetTableEntity> targetTableEntities = taskWholeEntity.getTargetTableEntities();

        // Source tables whose id matches a table-to-group entity id are dropped here, so their
        // flags come from the datasource if they are requested.
        Set<String> tableIdsInGroup = taskWholeEntity.getTable2GroupEntities().stream().map(PipelineTable2GroupEntity::getId).collect(Collectors.toSet());

        List<PipelineSourceTableEntity> sourceTableEntities = taskWholeEntity.getSourceTableEntities().stream().filter(sourceTableEntity -> !tableIdsInGroup.contains(sourceTableEntity.getId())).collect(Collectors.toList());

        Map<DBTable, Triple<Boolean, Boolean, Boolean>> taskTablePkMap = getTablePkInfoByTableEntities(sourceTableEntities, targetTableEntities);

        // The result can also hold entity-derived tables not in allRequestTables: if A and B are
        // requested and the entities cover A and C, only B is queried and the map holds A, B and
        // C.
        Map<DBTable, Triple<Boolean, Boolean, Boolean>> totalPkMap = new HashMap<>(taskTablePkMap);

        Set<DBTable> tablesToGetPkFromDataSource = new HashSet<>(allRequestTables);
        tablesToGetPkFromDataSource.removeAll(taskTablePkMap.keySet());
        if (CollectionUtils.isNotEmpty(tablesToGetPkFromDataSource)) {
            totalPkMap.putAll(getTablePrimaryKeyInfoFromDataSource(connectionName, tablesToGetPkFromDataSource));
        }
        return totalPkMap;
    }

    public static Map<DBTable, Triple<Boolean, Boolean, Boolean>> getTablePrimaryKeyInfoFromDataSource(String connectionName, Collection<DBTable> DBTables) {
        Connection connection = ConnectionConfig.getInstance().getConnection(connectionName);
        // Connections of this configuration type are supported only for kafka, whose tables get
        // all three flags set to false; any other type throws UnsupportedOperationException.
        if (connection instanceof DPNRdbmsConnectionConf) {
            DPNRdbmsConnectionConf rdbmsConnectionConf = (DPNRdbmsConnectionConf) connection;
            if ("kafka".equals(rdbmsConnectionConf.getDPType())) {
                return DBTables.stream().collect(Collectors.toMap(Function.identity(), dbTable -> Triple.of(false, false, false)));
            }
            throw new UnsupportedOperationException(String.format("type [%s] not supported.", rdbmsConnectionConf.getDPType()));
        }
        RdbmsDatasource sourceDatasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
        // A relational source gives one hasPk answer per table, copied into all three flags, so
        // this path never tells source, target and logical keys apart.
        return sourceDatasource.hasPk(connectionName, DBTables).entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> Triple.of(entry.getValue(), entry.getValue(), entry.getValue())));
    }

    public static Map<DBTable, Triple<Boolean, Boolean, Boolean>> getTablePkInfoByTableEntities(List<PipelineSourceTableEntity> sourceTableEntities, List<PipelineTargetTableEntity> targetTableEntities) {

        // Keyed by target id; two target entities with the same id make toMap throw
        // IllegalStateException.
        Map<String, PipelineTargetTableEntity> targetEntityMap = targetTableEntities.stream().collect(Collectors.toMap(PipelineTargetTableEntity::getId, pipelineTargetTableEntity -> pipelineTargetTableEntity));

        Map<DBTable, Triple<Boolean, Boolean, Boolean>> tablePkResultMap = new HashMap<>();
        for (PipelineSourceTableEntity sourceTableEntity : sourceTableEntities) {
            DBTable dbTable = sourceTableEntity.transformToDBTable();
            PipelineTargetTableEntity targetTableEntity = targetEntityMap.get(sourceTableEntity.getTargetTableId());
            // Source tables with no columns are skipped, so the caller falls back to the
            // datasource for them; a table with columns needs its target id present in
            // targetTableEntities.
            if (CollectionUtils.isNotEmpty(sourceTableEntity.getColumns())) {
                // When two source entities transform to equal DBTable keys, only the later one's
                // flags remain.
                tablePkResultMap.put(dbTable, Triple.of(
                        //源表主键
                        sourceTableEntity.getColumns().stream().anyMatch(SqlFieldBean::isPk),
                        //目标表主键
                        targetTableEntity.getColumns().stream().anyMatch(SqlFieldBean::isPk),
                        //数据表逻辑主键
                        targetTableEntity.getColumns().stream().anyMatch(SqlFieldBean::isLogicalPk)));
            }
        }
        return tablePkResultMap;
    }
}
