/*
 * Shared steps for recording the lineage of a visual component. A component becomes one lineage
 * node, tables it reads are linked into that node, and tables it writes are linked out of it.
 * Subclasses supply the lineage and SQL-parse services. getTableResource turns a component's
 * database configuration into table resources, which callers pass to the source or target methods
 * after the component node exists.
 */
package com.fr.dp.component.application.services;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.devwork.entity.SQLConfig;
import com.fr.dp.devwork.entity.TableConfig;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.application.services.LineageSqlParseService;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.valueobject.LineageResource;
import com.fr.dp.lineage.domain.valueobject.TableResourceVO;
import com.fr.dp.lineage.util.LineageUtil;
import com.fr.dp.util.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 可视化组件的血缘依赖添加
 */
public abstract class AbstractComponentLineageService {

    protected abstract LineageService getLineageService();

    protected abstract LineageSqlParseService getLineageSqlParseService();

    /**
     * Adds each source table as a node with a relation from the table to the component; a null
     * list or a null entity makes this a no-op.
     */
    protected void addSourceTableLineage(List<TableResourceVO> resourceVOList, LineageNodeEntity entity) {
        if (resourceVOList == null || entity == null) {
            return;
        }
        for (TableResourceVO resource : resourceVOList) {
            LineageNodeEntity tableNode = new LineageNodeEntity(resource.getResourceId(), resource, resource.getConnectionName());
            // The relation uses the id of the node returned by addNode, not the object built on
            // the line above.
            tableNode = getLineageService().addNode(tableNode);
            getLineageService().addRelation(tableNode.getId(), entity.getId());
        }
    }

    /**
     * Same as the source case but with the relation reversed: from the component to the table.
     */
    protected void addTargetTableLineage(TableResourceVO tableResourceVO, LineageNodeEntity entity) {
        if (tableResourceVO == null || entity == null) {
            return;
        }
        LineageNodeEntity tableNode = new LineageNodeEntity(tableResourceVO.getResourceId(), tableResourceVO, tableResourceVO.getConnectionName());
        tableNode = getLineageService().addNode(tableNode);
        getLineageService().addRelation(entity.getId(), tableNode.getId());
    }

    /**
     * Built with the same three-argument constructor as the table nodes, passing the work id where
     * table nodes pass their connection name.
     */
    protected LineageNodeEntity addComponentNode(LineageResource lineageResource, String componentId, String workId) {
        LineageNodeEntity dataFLowEntity = new LineageNodeEntity(componentId, lineageResource, workId);
        return getLineageService().addNode(dataFLowEntity);
    }

    /**
     * Returns null when the configuration names no table or holds no SQL. It returns an empty list
     * when the connection is unknown, when the datasource does not support SQL lineage, or when
     * the configuration is neither TableConfig nor SQLConfig (null included). Otherwise it returns
     * the resolved tables.
     */
    protected List<TableResourceVO> getTableResource(String dsType, String connectionName, DataBaseConfig dataBaseConfig) {
        if (dataBaseConfig instanceof TableConfig) {
            DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(connectionName);
            if (rdbmsConnection == null) {
                return Collections.emptyList();
            }
            RdbmsDatasource datasource = rdbmsConnection.getDatasource();
            SchemaType schemaType = datasource.getSchemaType();
            // The TableConfig schema field fills either the database slot or the schema slot,
            // depending on the datasource's schema type. For example, with SchemaType.DATABASE and
            // a schema of "sales", database is "sales" and schema is null. Any other schema type
            // leaves both null.
            String database = schemaType == SchemaType.DATABASE ? ((TableConfig)dataBaseConfig).getSchema() : null;
            String schema = schemaType == SchemaType.SCHEMA ? ((TableConfig)dataBaseConfig).getSchema() : null;
            String tableName = ((TableConfig)dataBaseConfig).getTableName();
            if (StringUtils.isEmpty(tableName)) {
                return null;
            }
            // The database and schema that are recorded come from LineageUtil, based on the
            // connection and the two values above.
            DBSchema dbSchema = LineageUtil.getDefaultDBSchema(connectionName, database, schema);
            TableResourceVO resourceVO = new TableResourceVO(connectionName, dbSchema.getDatabase(), dbSchema.getSchema(),
                    tableName, dsType, datasource.dsTypeName(), schemaType.name());
            return Arrays.asList(resourceVO);
        } else if (dataBaseConfig instanceof SQLConfig) {
            DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connectionName);
            if (connection == null) {
                return Collections.emptyList();
            }
            RdbmsDatasource datasource =connection.getDatasource();
            // SQL is parsed only for datasources that support SQL lineage; others fall through to
            // the empty list at the end.
            if (datasource.isSupportSqlLineage()) {
                String sql = ((SQLConfig)dataBaseConfig).getSql();
                if (StringUtils.isEmpty(sql)) {
                    return null;
                }
                return getLineageSqlParseService().getTableResourceFromSql(sql, dsType, connectionName);
            }
        }
        return Collections.emptyList();
    }
}
