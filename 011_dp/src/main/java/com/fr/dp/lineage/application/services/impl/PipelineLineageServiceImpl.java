/*
 * Builds the lineage graph for a pipeline task. The task becomes a node, its source tables are
 * linked as parents and its target tables as children, and removing the task removes its node.
 * addLineage runs in one transaction and adds the task node first. The id returned by
 * LineageService is then used for both edge sets. Table nodes are created only when the configured
 * connection resolves to a relational connection; otherwise that side gets no edges. After
 * injection, the PIPELINE_TASK tag is registered with the lineage deserializer so stored pipeline
 * nodes read back as PipelineResourceVO.
 */
package com.fr.dp.lineage.application.services.impl;

import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.datasource.connection.DPConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.application.services.PipelineLineageService;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.valueobject.PipelineResourceVO;
import com.fr.dp.lineage.domain.valueobject.TableResourceVO;
import com.fr.dp.lineage.util.LineageUtil;
import com.fr.dp.lineage.util.serializer.LineageResourceDeserializer;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.springframework.transaction.annotation.Transactional;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

@Service
public class PipelineLineageServiceImpl implements PipelineLineageService {

    /**
     * Owns node storage and edge creation; this class only assembles the node entities it passes
     * in.
     */
    @Autowired
    private LineageService lineageService;

    /**
     * The task id is both the node id and the PipelineResourceVO id, which is the value
     * removeLineage later passes to removeNodeByResourceId.
     */
    @Override
    @Transactional
    public void addLineage(PipelineTaskWholeEntity pipelineTaskWholeEntity, String taskName) {
        PipelineTaskEntity pipelineTaskEntity = pipelineTaskWholeEntity.getPipelineTaskEntity();
        String id = pipelineTaskEntity.getId();
        PipelineResourceVO pipelineResourceVO = new PipelineResourceVO(id, taskName);
        LineageNodeEntity entity = new LineageNodeEntity(id, pipelineResourceVO);
        // Reassigned to what addNode returns, so the parent and child links below use the id of
        // the node as the lineage service stored it.
        entity = lineageService.addNode(entity);
        PipelineConfigEntity configEntity = pipelineTaskWholeEntity.getConfigEntity();
        String sourceConnectionName = configEntity.getSourceConfig().getConnectionName();
        String sourceConnectionType = configEntity.getSourceConfig().getConnectionType();
        List<PipelineSourceTableEntity> sourceTableEntities = pipelineTaskWholeEntity.getSourceTableEntities();
        // Looked up by name in the shared pool; a null or non-relational connection fails the
        // instanceof check and no source edges are added.
        DPConnection sourceConnection = DPConnectionPool.getConnection(sourceConnectionName);
        if (sourceConnection instanceof DPRdbmsConnection) {
            DPRdbmsConnection sourceRdbmsConnection = (DPRdbmsConnection) sourceConnection;
            RdbmsDatasource sourceDatasource = sourceRdbmsConnection.getDatasource();
            SchemaType sourceSchemaType = sourceDatasource.getSchemaType();
            // Caches one resolved DBSchema per "database_schema" key so LineageUtil runs once per
            // pair, e.g. three tables in db1 with a null schema share the key "db1_null" and a
            // single lookup.
            Map<String, DBSchema> defaultSourceDBSchema = new HashMap<>();
            lineageService.addParentNodes(entity.getId(), sourceTableEntities.stream().map(e -> {
                String database = e.getDatabase();
                String schema = e.getSchema();
                DBSchema dbSchema = defaultSourceDBSchema.get(database + "_" + schema);
                if (dbSchema == null) {
                    dbSchema = LineageUtil.getDefaultDBSchema(sourceConnectionName, database, schema);
                    defaultSourceDBSchema.put(database + "_" + schema, dbSchema);
                }
                // Database and schema come from the resolved DBSchema, not directly from the table
                // entity.
                TableResourceVO tableResourceVO = new TableResourceVO(
                        sourceConnectionName,
                        dbSchema.getDatabase(),
                        dbSchema.getSchema(),
                        e.getTable(),
                        sourceConnectionType,
                        sourceDatasource.dsTypeName(),
                        sourceSchemaType.name()
                );
                // Each table node is keyed by its resource id and carries the connection name it
                // belongs to.
                return new LineageNodeEntity(tableResourceVO.getResourceId(), tableResourceVO, sourceConnectionName);
            }).collect(Collectors.toList()));
        }
        // The target side mirrors the source side but links tables as children through
        // appendChildrenNodes.
        String targetConnectionName = configEntity.getTargetConfig().getConnectionName();
        String targetConnectionType = configEntity.getTargetConfig().getConnectionType();
        List<PipelineTargetTableEntity> targetTableEntities = pipelineTaskWholeEntity.getTargetTableEntities();
        DPConnection targetConnection = DPConnectionPool.getConnection(targetConnectionName);
        if (targetConnection instanceof DPRdbmsConnection) {
            DPRdbmsConnection targetRdbmsConnection = (DPRdbmsConnection) targetConnection;
            RdbmsDatasource targetDatasource = targetRdbmsConnection.getDatasource();
            SchemaType targetSchemaType = targetDatasource.getSchemaType();
            // Kept apart from the source cache because the key omits the connection name, and
            // source and target may be different connections.
            Map<String, DBSchema> defaultTargetDBSchema = new HashMap<>();
            lineageService.appendChildrenNodes(entity.getId(), targetTableEntities.stream().map(e -> {
                String database = e.getDatabase();
                String schema = e.getSchema();
                DBSchema dbSchema = defaultTargetDBSchema.get(database + "_" + schema);
                if (dbSchema == null) {
                    dbSchema = LineageUtil.getDefaultDBSchema(targetConnectionName, database, schema);
                    defaultTargetDBSchema.put(database + "_" + schema, dbSchema);
                }
                TableResourceVO tableResourceVO = new TableResourceVO(
                        targetConnectionName,
                        dbSchema.getDatabase(),
                        dbSchema.getSchema(),
                        e.getTable(),
                        targetConnectionType,
                        targetDatasource.dsTypeName(),
                        targetSchemaType.name()
                );
                return new LineageNodeEntity(tableResourceVO.getResourceId(), tableResourceVO, targetConnectionName);
            }).collect(Collectors.toList()));
        }
    }

    @Override
    public void removeLineage(String workId) {
        // Any exception is logged and not rethrown, so a failing lineage cleanup does not
        // propagate to the caller.
        try {
            lineageService.removeNodeByResourceId(workId);
        } catch (Exception e) {
            DPLogger.getLogger().error("Remove lineage failed", e);
        }
    }

    /**
     * Runs once after injection, before any stored PIPELINE_TASK node must be deserialized.
     */
    @PostConstruct
    public void init() {
        LineageResourceDeserializer.registerType("PIPELINE_TASK", PipelineResourceVO.class);
    }
}
