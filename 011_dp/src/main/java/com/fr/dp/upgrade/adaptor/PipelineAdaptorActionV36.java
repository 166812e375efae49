/*
 * Splits each stored pipeline task into the newer layout: a task record, a source-table record, a
 * target-table record and a map-config record for each source table. For each entity from
 * getAll("PipelineTaskV1") with a non-empty key, earlier records in the four new namespaces whose
 * key starts with that task key are removed first. The task JSON is then rewritten, its tables are
 * paired up, and everything for the task is saved in a single saveAll call. A failure in one task
 * is logged with its entity id and does not stop the others.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.log.DPLogger;
import com.fr.dp.version.DPVersion;
import com.fr.json.JSONObject;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Sets;
import com.fr.third.jodd.util.StringUtil;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @description 重构Pipeline存储结构，增加pipelineMapConfig，将mapType移入pipelineMapConfig，源表和目标表分别存储。
 */
@Component
public class PipelineAdaptorActionV36 extends AbstractPipelineAdaptorAction {
    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> entity) {
        List<FineDPPipelinePersistEntity> pipelineTaskEntities = findOnPersist(dao -> dao.getAll("PipelineTaskV1"));
        for (FineDPPipelinePersistEntity pipelineTaskEntity : pipelineTaskEntities) {
            String entityId = pipelineTaskEntity.getId();
            try {
                if (StringUtil.isNotEmpty(pipelineTaskEntity.getKey())) {
                    // Clearing earlier output before rebuilding lets this step run more than once
                    // without piling up copies, since every new record gets a fresh random UUID
                    // id.
                    remove(pipelineTaskEntity.getKey());
                    List<FineDPPipelinePersistEntity> persistEntitiesToAdd = new ArrayList<>();
                    JSONObject pipelineConfig = new JSONObject(pipelineTaskEntity.getValue());
                    String targetType = pipelineConfig.getString("targetType");
                    // The "gpload" target type is renamed to "greenplum"; the two display-name
                    // fields are dropped from the new task record.
                    if (StringUtil.isNotEmpty(targetType) && StringUtil.equals(targetType, "gpload")) {
                        pipelineConfig.put("targetType", "greenplum");
                    }
                    pipelineConfig.remove("sourceTypeName");
                    pipelineConfig.remove("targetTypeName");
                    // The new task record keeps the old key and class, with a new random id, under
                    // "PipelineTaskV2"; the old record is not removed here.
                    persistEntitiesToAdd.add(new FineDPPipelinePersistEntity(UUID.randomUUID().toString(), pipelineTaskEntity.getKey(), pipelineConfig.toString(), pipelineTaskEntity.getvClass(), "PipelineTaskV2"));

                    // The config's "id" (not the entity key) selects the source and target table
                    // records and prefixes the map-config ids.
                    String id = pipelineConfig.getString("id");
                    List<FineDPPipelinePersistEntity> sourceTableEntities = findOnPersist(dao -> dao.getAll("PipelineSourceTable", id));
                    List<FineDPPipelinePersistEntity> targetTableEntities = findOnPersist(dao -> dao.getAll("PipelineTargetTable", id));
                    persistEntitiesToAdd.addAll(getPipelinePersistEntitiesOfTables(id, sourceTableEntities, targetTableEntities));

                    optionPersist(dao -> dao.saveAll(persistEntitiesToAdd));
                }
            } catch (Throwable e) {
                DPLogger.getLogger().error(String.format("update pipeline task[%s] error", entityId), e);
            }
        }
    }

    /**
     * For each source table, finds its target through "targetTableId" and emits three records: map
     * config, cleaned source and cleaned target. A target used by several sources is emitted once
     * per source.
     */
    private List<FineDPPipelinePersistEntity> getPipelinePersistEntitiesOfTables(String taskId, List<FineDPPipelinePersistEntity> sourceTableEntities, List<FineDPPipelinePersistEntity> targetTableEntities) {
        List<FineDPPipelinePersistEntity> persistEntitiesToAdd = new ArrayList<>();
        // When target keys repeat, the merge function (u, v) -> u keeps the first entity.
        Map<String, FineDPPipelinePersistEntity> targetTableEntityMap = targetTableEntities.stream().collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity(), (u, v) -> u, HashMap::new));
        for (FineDPPipelinePersistEntity sourceTableEntity : sourceTableEntities) {
            JSONObject sourceTableConfiguration = new JSONObject(sourceTableEntity.getValue());
            String targetTableId = sourceTableConfiguration.getString("targetTableId");

            FineDPPipelinePersistEntity targetTableEntity = targetTableEntityMap.get(targetTableId);
            JSONObject targetTableConfiguration = new JSONObject(targetTableEntity.getValue());

            JSONObject mapConfig = new JSONObject();
            mapConfig.put("id", getMapConfigId(taskId));
            mapConfig.put("sourceId", sourceTableEntity.getKey());
            mapConfig.put("targetId", targetTableEntity.getKey());
            // The target's "mapType" becomes the map config's "columnMapType", and the table
            // mapping is always "TABLE_TO_TABLE"; "mapType" is then removed from the target
            // record.
            mapConfig.put("columnMapType", targetTableConfiguration.getString("mapType"));
            mapConfig.put("tableMapType", "TABLE_TO_TABLE");
            persistEntitiesToAdd.add(new FineDPPipelinePersistEntity(UUID.randomUUID().toString(), mapConfig.getString("id"), mapConfig.toString(),
                    "PipelineMapConfigEntity",
                    "PipelineMapConfig"));

            // "reSync" is dropped from the source; the target loses "sourceTableId" because the
            // link now lives in the map config.
            sourceTableConfiguration.remove("reSync");
            persistEntitiesToAdd.add(new FineDPPipelinePersistEntity(UUID.randomUUID().toString(), sourceTableEntity.getKey(), sourceTableConfiguration.toString(),
                    sourceTableEntity.getvClass(),
                    "PipelineSourceTableV1"));

            targetTableConfiguration.remove("sourceTableId");
            targetTableConfiguration.remove("mapType");
            persistEntitiesToAdd.add(new FineDPPipelinePersistEntity(UUID.randomUUID().toString(), targetTableEntity.getKey(), targetTableConfiguration.toString(),
                    targetTableEntity.getvClass(),
                    "PipelineTargetTableV1"));
        }
        return persistEntitiesToAdd;
    }

    /**
     * Removes records in the four new namespaces whose "key" starts with taskId, so it relies on
     * prefix matching, not an exact key.
     */
    private void remove(String taskId) {
        Set<String> namespaces = Sets.newHashSet("PipelineTaskV2", "PipelineMapConfig", "PipelineSourceTableV1", "PipelineTargetTableV1");
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.in("namespace", namespaces))
                .addRestriction(RestrictionFactory.startWith("key", taskId));
        optionPersist(dao -> dao.remove(queryCondition));
    }
    /**
     * Builds the task id, an underscore and a random UUID, e.g. task "t1" gives "t1_" followed by
     * a UUID, so each map config is unique but still starts with the task id.
     */
    private String getMapConfigId(String taskId){
        return String.format("%s_%s", taskId, UUID.randomUUID());
    }

    public DPVersion getVersion() {
        return DPVersion.V36;
    }
}
