/*
 * Builds and removes lineage between database tables and published data service APIs, and rebuilds
 * it during upgrades. The entry point reads the API's publish configuration, turns a table or SQL
 * source into table lineage nodes, stores each one, then appends an API node under it. SQL sources
 * are parsed by the SQL parse service, and table sources are resolved through the connection pool.
 * At startup the API resource type is registered with the lineage deserializer, and the upgrade
 * path reruns the entry point for every online API.
 */
package com.fr.dp.service.lineage.application.service.impl;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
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
import com.fr.dp.lineage.domain.valueobject.TableResourceVO;
import com.fr.dp.lineage.util.LineageUtil;
import com.fr.dp.lineage.util.serializer.LineageResourceDeserializer;
import com.fr.dp.log.DPLogger;
import com.fr.dp.property.Property;
import com.fr.dp.property.input.InputProperty;
import com.fr.dp.property.input.db.DBInputProperty;
import com.fr.dp.property.publish.PublishProperty;
import com.fr.dp.service.lineage.application.service.DataServiceLineageService;
import com.fr.dp.service.lineage.domain.valueobject.ApiResourceVO;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.dp.service.work.domain.repository.dao.DataServiceWorkBaseDAO;
import com.fr.dp.service.work.domain.repository.entity.DataServiceTaskPersistEntity;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.springframework.transaction.annotation.Transactional;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

@Service
public class DataServiceLineageServiceImpl implements DataServiceLineageService<Map<String,Object>> {

    /**
     * Stores nodes and the links between them; every write in this class goes through it.
     */
    @Autowired
    private LineageService lineageService;

    /**
     * Parses SQL text into table lineage nodes for a given data source type and connection.
     */
    @Autowired
    private LineageSqlParseService sqlParseService;

    /**
     * Supplies all API configurations for the upgrade rebuild.
     */
    @Autowired
    private DataServiceWorkService dataServiceWorkService;

    /**
     * Only a PublishProperty whose input is a DBInputProperty produces lineage; every other
     * configuration returns without changes, and an empty connection name is logged and skipped.
     */
    @Override
    @Transactional
    public void addLineage(DataServiceWorkDTO workDTO) {
        Property detail = workDTO.getDetail();
        if (!(detail instanceof PublishProperty)) {
            return;
        }
        InputProperty inputProperty = ((PublishProperty) detail).getInputProperty();
        if (!(inputProperty instanceof DBInputProperty)) {
            return;
        }
        DataBaseConfig dataBaseConfig = ((DBInputProperty) inputProperty).getDataBaseConfig();
        String fromConnectionName = ((DBInputProperty) inputProperty).getFromConnectionName();
        if (StringUtils.isEmpty(fromConnectionName)) {
            DPLogger.getLogger().error(String.format("ConnectionName should not be empty! ApiId: %s", workDTO.getId()));
            return;
        }
        // A table source gives exactly one table node; a SQL source can give several.
        if(dataBaseConfig instanceof TableConfig){
            DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(fromConnectionName);
            RdbmsDatasource datasource = rdbmsConnection.getDatasource();
            SchemaType schemaType = datasource.getSchemaType();
            String dsType = datasource.dsType();
            // The configured schema goes into one slot based on the data source's schema type; for
            // example, with SchemaType.DATABASE the value becomes the database and schema stays
            // null, and with SchemaType.SCHEMA the reverse. Any other type leaves both null.
            String schema = schemaType == SchemaType.SCHEMA ? ((TableConfig) dataBaseConfig).getSchema() : null;
            String database = schemaType == SchemaType.DATABASE ? ((TableConfig) dataBaseConfig).getSchema() : null;

            String tableName = ((TableConfig) dataBaseConfig).getTableName();
            if (StringUtils.isEmpty(tableName)) {
                DPLogger.getLogger().error(String.format("TableName should not be empty! ApiId: %s", workDTO.getId()));
                return;
            }

            // Database and schema are resolved through LineageUtil from the connection and the two
            // values above, so the resource id is built from the resolved names, not the raw ones.
            DBSchema dbSchema = LineageUtil.getDefaultDBSchema(fromConnectionName, database, schema);
            TableResourceVO resourceVO = new TableResourceVO(fromConnectionName, dbSchema.getDatabase(), dbSchema.getSchema(), tableName, dsType, datasource.dsTypeName(), schemaType.name());
            addLineage(workDTO.getId(), workDTO.getName(), new LineageNodeEntity(resourceVO.getResourceId(),resourceVO, fromConnectionName));

        }else if (dataBaseConfig instanceof SQLConfig){
            DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(fromConnectionName);
            // Data sources that do not support SQL lineage return silently, with no log, unlike
            // the empty checks.
            if (!rdbmsConnection.getDatasource().isSupportSqlLineage()) {
                return;
            }
            String dsType = rdbmsConnection.getDatasource().dsType();
            String sql = ((SQLConfig) dataBaseConfig).getSql();
            if (StringUtils.isEmpty(sql)) {
                DPLogger.getLogger().error(String.format("Sql should not be empty! ApiId: %s", workDTO.getId()));
                return;
            }
            List<LineageNodeEntity> tableNodesFromSql = getTableNodeEntitiesFromSql(sql, dsType, fromConnectionName);
            // Each parsed table is stored separately and gets its own API node appended, so an API
            // reading three tables gets three links.
            for (LineageNodeEntity entity : tableNodesFromSql) {
                addLineage(workDTO.getId(), workDTO.getName(), entity);
            }
        }
    }

    /**
     * Failures are logged as warnings and swallowed, so a caller deleting an API is not
     * interrupted by lineage cleanup.
     */
    @Override
    public void removeLineage(String apiId) {
        try{
            lineageService.removeNodeByResourceId(apiId);
        }catch (Exception e){
            DPLogger.getLogger().warn(e.getMessage(),e);
        }
    }

    /**
     * The API node is stored first because its generated id is needed to attach the table nodes as
     * its parents.
     */
    @Override
    @Transactional
    public void addLineage(List<LineageNodeEntity> tableNodesFromSql, LineageNodeEntity apiNodeEntity) {
        LineageNodeEntity addedApiNodeEntity = lineageService.addNode(apiNodeEntity);
        lineageService.addParentNodes(addedApiNodeEntity.getId(), tableNodesFromSql);
    }

    private List<LineageNodeEntity> getTableNodeEntitiesFromSql(String sql, String dsType, String connectionName){
        return sqlParseService.getTableNodesFromSql(sql, dsType, connectionName);
    }

    /**
     * The table node is stored first and the returned entity is used, since appendNode needs the
     * stored node's id; the API node is keyed by the API id as its resource id.
     */
    private void addLineage(String apiId, String name, LineageNodeEntity entity){
        entity = lineageService.addNode(entity);
        ApiResourceVO apiResourceVO = new ApiResourceVO(apiId, name);
        lineageService.appendNode(entity.getId(), new LineageNodeEntity(apiId, apiResourceVO));
    }

    /**
     * Runs after injection, so lineage records tagged SERVICE_API can be deserialized back into
     * ApiResourceVO before any lineage is read.
     */
    @PostConstruct
    public void init() {
        LineageResourceDeserializer.registerType("SERVICE_API", ApiResourceVO.class);
    }

    /**
     * Rebuilds lineage only for online APIs; each is wrapped in its own try so one failing API is
     * logged and the loop goes on with the rest.
     */
    public void upgrade(DPVersion oldVersion) {
        List<DataServiceWorkDTO> allWorks = dataServiceWorkService.getAllWorks();
        for(DataServiceWorkDTO workDTO: allWorks){
            if(workDTO.isOnline()){
                try {
                    addLineage(workDTO);
                }catch (Throwable e){
                    DPLogger.getLogger().error(e.getMessage(),e);
                }
            }
        }
    }

    /**
     * Loads the stored API records whose version column equals the old version and converts each
     * to a map with JsonUtil.
     */
    public List<Map<String,Object>> getEntities(DPVersion oldVersion) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("version", oldVersion.getVersion()));
        List<DataServiceTaskPersistEntity> sourceEntities =  DPConfigAccessAdaptor.runQueryAction((daoContext ->
                daoContext.getDAO(DataServiceWorkBaseDAO.class).find(condition)));
        return sourceEntities.stream().map(JsonUtil::objectToMap).collect(Collectors.toList());
    }

    /**
     * Tags this adaptor as handling the data service API module.
     */
    public AdaptorModule module() {
        return AdaptorModule.SERVICE_API;
    }
}
