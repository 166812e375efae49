/*
 * Records lineage for a visual data-flow component. addLineage walks the component's data-flow
 * nodes and unwraps distribute wrappers. Database reads become source tables through
 * getTableResource, and database writes become target tables built from the write node's
 * connection. All of them are linked to a single component node that is created on first use. init
 * registers the component's resource type with the lineage deserializer once the bean is built.
 */
package com.fr.dp.component.application.services;

import com.fr.dp.component.domain.entities.VisualizedComponent;
import com.fr.dp.component.domain.valueobject.DataFlowResourceVO;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.devwork.lineage.ComponentLineageService;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.application.services.LineageSqlParseService;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.valueobject.TableResourceVO;
import com.fr.dp.lineage.util.LineageUtil;
import com.fr.dp.lineage.util.serializer.LineageResourceDeserializer;
import com.fr.dp.node.domain.entities.DBReadNode;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.DistributeDateFlowNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

import javax.annotation.PostConstruct;

/**
 * 可视化组件的血缘依赖添加
 */
@Service
public class DataFlowLineageService extends AbstractComponentLineageService implements ComponentLineageService<VisualizedComponent> {

    @Autowired
    private LineageService lineageService;

    @Autowired
    private LineageSqlParseService sqlParseService;

    @Override
    public void addLineage(String workName, String workId, VisualizedComponent component) {
        List<DataFlowNode> dataFlowNodes = component.getDataFlowNodes();
        DataFlowResourceVO dataFlowResourceVO = new DataFlowResourceVO(component.getId(), workId, component.getName(), workName);
        // Created lazily and shared across the loop, so one call adds at most one component node,
        // and none at all if no read or write node contributes.
        LineageNodeEntity dataFLowEntity = null;
        for (DataFlowNode node  : dataFlowNodes) {
            DataFlowNode dataFlowNode = node;
            // Unwraps one level, so the wrapped node is the one tested as a read or write node
            // below.
            if (node instanceof DistributeDateFlowNode) {
                dataFlowNode = ((DistributeDateFlowNode) node).getDataFlowNode();
            }
            if (dataFlowNode instanceof DBReadNode) {
                String fromConnectionName = ((DBReadNode) dataFlowNode).getFromConnectionName();
                DataBaseConfig dataBaseConfig = ((DBReadNode) dataFlowNode).getDataBaseConfig();
                String dsType = ((DBReadNode) dataFlowNode).datasourceType();
                // A read with no connection name or datasource type is skipped entirely.
                if (StringUtils.isEmpty(fromConnectionName) || StringUtils.isEmpty(dsType))  {
                    continue;
                }
                List<TableResourceVO> tableResource = getTableResource(dsType, fromConnectionName, dataBaseConfig);
                // Null (no table name or SQL) skips the node. An empty list still creates the
                // component node but adds no relation.
                if (tableResource == null ) {
                    continue;
                }
                if (dataFLowEntity == null) {
                    dataFLowEntity = addComponentNode(dataFlowResourceVO, component.getId(), workId);
                }
                addSourceTableLineage(tableResource, dataFLowEntity);
            } else if (dataFlowNode instanceof DBWriteNode) {
                String toConnectionName = ((DBWriteNode) dataFlowNode).getToConnectionName();
                if (StringUtils.isEmpty(toConnectionName)) {
                    continue;
                }
                // A write to an unknown connection is skipped before the component node is
                // created.
                DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(toConnectionName);
                if (rdbmsConnection == null) {
                    continue;
                }
                RdbmsDatasource datasource = rdbmsConnection.getDatasource();
                SchemaType schemaType = datasource.getSchemaType();
                String table = ((DBWriteNode) dataFlowNode).getToTable();
                if (StringUtils.isEmpty(table)) {
                    continue;
                }
                String schema = ((DBWriteNode) dataFlowNode).getToSchema();
                String database = ((DBWriteNode) dataFlowNode).getToDatabase();
                // Unlike the read branch, the datasource type comes from the connection's
                // datasource rather than from the node.
                String dsType = rdbmsConnection.getDatasource().dsType();
                // Database and schema are resolved through LineageUtil from the write node's
                // values, as in getTableResource.
                DBSchema dbSchema = LineageUtil.getDefaultDBSchema(toConnectionName, database, schema);
                if (dataFLowEntity == null) {
                    dataFLowEntity = addComponentNode(dataFlowResourceVO, component.getId(), workId);
                }
                addTargetTableLineage(new TableResourceVO(toConnectionName, dbSchema.getDatabase(), dbSchema.getSchema(),
                        table, dsType, datasource.dsTypeName(), schemaType.name()), dataFLowEntity);
            }
        }
    }

    @Override
    protected LineageService getLineageService() {
        return lineageService;
    }

    @Override
    protected LineageSqlParseService getLineageSqlParseService() {
        return sqlParseService;
    }


    /**
     * Runs after injection, so deserializing a stored DataFlowResourceVO works only once this bean
     * has been created.
     */
    @PostConstruct
    public void init() {
        LineageResourceDeserializer.registerType(DataFlowResourceVO.LINEAGE_RESOURCE_TYPE, DataFlowResourceVO.class);
    }
}
