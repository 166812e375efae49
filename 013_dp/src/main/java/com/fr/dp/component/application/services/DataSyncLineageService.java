/*
 * Records lineage for a data-sync component: a node for the component itself, links from the
 * tables its database reader reads, and a link to the single table its database writer writes.
 * addLineage runs the reader branch first and then the writer branch. The two branches share one
 * component node, created by whichever branch first needs it. The node and table helpers come from
 * AbstractComponentLineageService, which reaches the lineage and SQL-parse services through the
 * two getters overridden here. init registers the component's resource type with the lineage
 * deserializer.
 */
package com.fr.dp.component.application.services;

import com.fr.dp.component.domain.entities.DataSyncComponent;
import com.fr.dp.component.domain.valueobject.DataSyncResourceVO;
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
import com.fr.dp.node.domain.entities.api.ICoordinateDataFlowNode;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.springframework.transaction.annotation.Transactional;

import java.util.List;

import javax.annotation.PostConstruct;

@Service
public class DataSyncLineageService extends AbstractComponentLineageService implements ComponentLineageService<DataSyncComponent> {

    @Autowired
    private LineageService lineageService;
    @Autowired
    private LineageSqlParseService sqlParseService;

    /**
     * Both branches' writes run inside this one transaction. A reader that is not a DBReadNode
     * leaves the component node unset, so a sync with a non-database reader and an incomplete
     * writer records nothing.
     */
    @Transactional
    @Override
    public void addLineage(String workName, String workId, DataSyncComponent component) {
        ICoordinateDataFlowNode reader = component.getReader();
        ICoordinateDataFlowNode writer = component.getWriter();

        LineageNodeEntity dataSyncEntity = null;
        DataSyncResourceVO dataSyncResourceVO = new DataSyncResourceVO(component.getId(), workId, component.getName(), workName);

        if (reader.getNodeContent() instanceof DBReadNode) {
            DBReadNode readNode = (DBReadNode) reader.getNodeContent();
            // The component node is added before the source connection is checked, so a database
            // reader with an empty connection still yields a component node without source links.
            dataSyncEntity = addComponentNode(dataSyncResourceVO, component.getId(), workId);
            String fromConnectionName = readNode.getFromConnectionName();
            DataBaseConfig dataBaseConfig = readNode.getDataBaseConfig();
            String fromDatasourceType = readNode.getFromDatasourceType();
            // Source lineage is skipped when the source connection or type is empty; writer lineage
            // is still recorded.
            if (!StringUtils.isEmpty(fromConnectionName) && !StringUtils.isEmpty(fromDatasourceType)) {
                List<TableResourceVO> tableResource = getTableResource(fromDatasourceType, fromConnectionName, dataBaseConfig);
                // A null result likewise skips source lineage only. An empty list still goes through.
                if (tableResource != null) {
                    addSourceTableLineage(tableResource, dataSyncEntity);
                }
            }
        }

        if (writer.getNodeContent() instanceof DBWriteNode) {
            DBWriteNode writeNode = (DBWriteNode) writer.getNodeContent();
            String toConnectionName = writeNode.getToConnectionName();
            String toDatasourceType = writeNode.getToDatasourceType();
            String table = writeNode.getToTable();
            String database = writeNode.getToDatabase();
            String schema = writeNode.getToSchema();
            // Connection, datasource type and table are all required for target lineage. Returning
            // here ends the whole method, so any step later added after this branch would also be
            // skipped.
            if (StringUtils.isEmpty(toConnectionName) || StringUtils.isEmpty(toDatasourceType) || StringUtils.isEmpty(table)) {
                return;
            }

            // The pool lookup and schema resolution run before the lazy node creation below, so if
            // they throw, a writer-only sync has no component node yet.
            DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(toConnectionName);
            RdbmsDatasource datasource = rdbmsConnection.getDatasource();
            SchemaType schemaType = datasource.getSchemaType();
            DBSchema dbSchema = LineageUtil.getDefaultDBSchema(toConnectionName, database, schema);

            if (dataSyncEntity == null) {
                dataSyncEntity = addComponentNode(dataSyncResourceVO, component.getId(), workId);
            }
            // Database and schema come from the resolved DBSchema rather than straight from the
            // writer's fields. The datasource type name and schema type name are read from the
            // pooled connection's datasource.
            addTargetTableLineage(
                    new TableResourceVO(toConnectionName, dbSchema.getDatabase(), dbSchema.getSchema(), table, toDatasourceType, datasource.dsTypeName(), schemaType.name()),
                    dataSyncEntity
            );
        }
    }

    @PostConstruct
    public void init() {
        LineageResourceDeserializer.registerType(DataSyncResourceVO.LINEAGE_RESOURCE_TYPE, DataSyncResourceVO.class);
    }

    @Override
    protected LineageService getLineageService() {
        return lineageService;
    }

    @Override
    protected LineageSqlParseService getLineageSqlParseService() {
        return sqlParseService;
    }

}
