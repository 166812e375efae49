/*
 * Runs in two phases. First, copyTaskEntity copies each PipelineTask record, with taskName
 * removed, into a PipelineTaskV1 record keyed by task id, and gives any task lacking one a root
 * catalog node. It also fills nameSet with the names already in use. Second, each legacy draft
 * from draftDAO becomes a new task under a random UUID. Its task record is written, its paired
 * source and target tables are stored under ids derived from that UUID, its PipelineConfig is
 * re-keyed, and a catalog node is added under a name not in nameSet. Failures are logged per task
 * or per draft, and the root catalog node is refreshed at the end.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.dataobject.PipelineDetailDO;
import com.fr.dp.catalog.domain.repositories.dao.PipelineCatalogDAO;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.deprecate.v1.PipelineDraftDAO;
import com.fr.dp.upgrade.deprecate.v1.PipelineDraftEntity;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 数据管道1.0适配
 */
@Component
public class PipelineAdaptorActionV22 extends AbstractPipelineAdaptorAction {

    @Autowired
    private PipelineCatalogDAO catalogDAO;

    @Autowired
    private PipelineDraftDAO draftDAO;

    /**
     * Names already taken by catalog entries or earlier tasks. copyTaskEntity fills it, and the
     * draft loop checks and extends it.
     */
    private final Set<String> nameSet = new HashSet<>();

    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        // Must run before the draft loop, because it seeds nameSet with the existing names.
        copyTaskEntity();
        List<PipelineDraftEntity> draftEntities = draftDAO.getAll();
        for (PipelineDraftEntity draftEntity : draftEntities) {
            try {
                String uuid = UUID.randomUUID().toString();
                String draftId = getDraftId(draftEntity.getId());
                Configuration pipelineTask = draftEntity.toPipelineTask(uuid);
                // The record gets a random id, the new task UUID as key and type PipelineTaskV1.
                FineDPPipelinePersistEntity pipelinePersistEntity = new FineDPPipelinePersistEntity(UUID.randomUUID().toString(), uuid, pipelineTask.toString(), PipelineTaskEntity.class, "PipelineTaskV1");
                optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(pipelinePersistEntity)));

                FineDPPipelinePersistEntity pipelineConfigPersist = findOnPersist(dao -> dao.get(draftId, "PipelineConfig"));
                Configuration pipelineConfig = Configuration.from(pipelineConfigPersist.getValue());
                pipelineConfig.set("id", uuid);
                pipelineConfigPersist.setValue(pipelineConfig.toString());
                optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(pipelineConfigPersist)));

                // Indexes target tables by their sourceTableId so each source can find its pair.
                // If two targets name the same source, the later one wins.
                Map<String, FineDPPipelinePersistEntity> targetTableMap = new HashMap<>();
                for (FineDPPipelinePersistEntity targetTablePersist : findOnPersist(dao -> dao.getAll("PipelineTargetTable", draftId))) {
                    Configuration configuration = Configuration.from(targetTablePersist.getValue());
                    String sourceTableId = configuration.getString("sourceTableId");
                    targetTableMap.put(sourceTableId, targetTablePersist);
                }
                for (FineDPPipelinePersistEntity sourceTablePersist : findOnPersist(dao -> dao.getAll("PipelineSourceTable", draftId))) {
                    Configuration sourceTableConfig = Configuration.from(sourceTablePersist.getValue());
                    FineDPPipelinePersistEntity targetTablePersist = targetTableMap.get(sourceTableConfig.getString("id"));

                    // A source without a target is logged and skipped, and none of its records are
                    // rewritten.
                    if (targetTablePersist == null) {
                        DPLogger.getLogger().error("error when update pipeline table entity config, target table config not found, draft pipeline id: " + draftEntity.getId());
                        continue;
                    }

                    Configuration targetTableConfig = Configuration.from(targetTablePersist.getValue());

                    // Both ids are derived from the new task UUID plus each table's database,
                    // schema and table name.
                    String sourceTableId = getTableId(sourceTableConfig, uuid);
                    String targetTableId = getTableId(targetTableConfig, uuid);

                    // Source and target are cross-linked through the new ids. Each record also
                    // gets the new id as key and a fresh random record id before it is written.
                    sourceTableConfig.set("id", sourceTableId);
                    sourceTableConfig.set("targetTableId", targetTableId);
                    sourceTablePersist.setValue(sourceTableConfig.toString());
                    sourceTablePersist.setKey(sourceTableId);
                    sourceTablePersist.setId(UUID.randomUUID().toString());
                    optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(sourceTablePersist)));

                    targetTableConfig.set("id", targetTableId);
                    targetTableConfig.set("sourceTableId", sourceTableId);
                    targetTablePersist.setValue(targetTableConfig.toString());
                    targetTablePersist.setKey(targetTableId);
                    targetTablePersist.setId(UUID.randomUUID().toString());
                    optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(targetTablePersist)));
                }
                // Reloads the draft's PipelineConfig by its draft key and checks for null before
                // rewriting it under the new task UUID.
                FineDPPipelinePersistEntity onPersist = findOnPersist(dao -> dao.get(getDraftId(draftEntity.getId()), "PipelineConfig"));
                if (onPersist == null) {
                    DPLogger.getLogger().error("error when update pipeline task config, pipeline config not found, draft pipeline id: " + draftEntity.getId());
                    continue;
                }
                Configuration controlConfig = Configuration.from(onPersist.getValue());
                controlConfig.set("id", uuid);
                onPersist.setValue(controlConfig.toString());
                onPersist.setKey(uuid);
                onPersist.setId(UUID.randomUUID().toString());
                optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(onPersist)));

                // The candidate name is the draft's task name followed by a localized suffix.
                String name = draftEntity.getTaskName() + I18nUtil.getLocText("Dec-Fdl_Pipeline_Adaptor_Action_Draft");
                String taskName = name;
                int i = 0;
                // Example: if the candidate and the candidate plus "0" are both taken, the loop
                // tries the candidate plus "1" and stops at the first free name.
                while (nameSet.contains(taskName)) {
                    taskName = name + i;
                    i++;
                }
                nameSet.add(taskName);
                // The node goes under the root catalog with an empty description and the draft's
                // creation time.
                PipelineDetailDO detailDO = new PipelineDetailDO(uuid, "_PIPELINE_ROOT_CATALOG_", null, taskName, "", draftEntity.getCreateTime(), NodeType.ENTITY);
                catalogDAO.doPut(detailDO);
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("error when update pipeline task config of task[%s], config[%s]", draftEntity.getTaskName(), JsonUtil.toJsonString(draftEntity)), e);
            }
        }
        // Runs once after the loop, even if every draft failed, so the catalog reflects the nodes
        // added above.
        DPServiceFactory.<CatalogNodeService>getService("pipelineCatalogNodeService", CatalogNodeService.class).refreshRootPackageNode();
    }

    /**
     * Example: the same database, schema and table under another task UUID gives a different id,
     * because the UUID is part of the input.
     */
    private String getTableId(Configuration config, String taskId) {
        String database = config.getString("database");
        String schema = config.getString("schema");
        String table = config.getString("table");
        return PipelineTaskUtils.generateTableEntityId(taskId, DBTable.ofDBTable(database, schema, table));
    }

    private void copyTaskEntity() {
        // Seeds nameSet with the names of every existing catalog entry, so draft names will not
        // collide with them.
        catalogDAO.getAllOfVersion().forEach(catalogEntity -> nameSet.add(catalogEntity.getName()));
        List<FineDPPipelinePersistEntity> entities = findOnPersist(dao -> dao.getAll("PipelineTask"));
        // Existing V1 records indexed by key, which is the task id. This runs outside the try, so
        // a duplicate key makes toMap throw out of copyTaskEntity and out of doAction.
        Map<String, FineDPPipelinePersistEntity> pipelineTaskV1Map = findOnPersist(dao -> dao.getAll("PipelineTaskV1")).stream().collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
        for (FineDPPipelinePersistEntity entity : entities) {
            try {
                Configuration pipelineTask = Configuration.from(entity.getValue());
                String id = pipelineTask.getString("id");
                String taskName = pipelineTask.getString("taskName");
                // Defaults to 0 when the task has no createTime.
                long createTime = pipelineTask.getLong("createTime", 0L);
                // The V1 copy drops taskName; the name is kept on the catalog node instead.
                pipelineTask.remove("taskName");
                FineDPPipelinePersistEntity onPersist = pipelineTaskV1Map.get(id);
                // An existing record with this key is updated rather than a second one being
                // created.
                if (onPersist == null) {
                    onPersist = new FineDPPipelinePersistEntity(UUID.randomUUID().toString(), id, pipelineTask.toString(), PipelineTaskEntity.class, "PipelineTaskV1");
                } else {
                    onPersist.setValue(pipelineTask.toString());
                }

                // The lambda needs an effectively final reference.
                FineDPPipelinePersistEntity finalOnPersist = onPersist;
                optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(finalOnPersist)));
                // The name is reserved even when the task already has a catalog node.
                nameSet.add(taskName);
                PipelineDetailDO pipelineDetailDO = catalogDAO.get(id);
                // Only tasks without a catalog node get one, placed at the root under the task's
                // own id.
                if (pipelineDetailDO == null) {
                    PipelineDetailDO detailDO = new PipelineDetailDO(id, "_PIPELINE_ROOT_CATALOG_", null, taskName, "", createTime, NodeType.ENTITY);
                    catalogDAO.doPut(detailDO);
                }
            } catch (Exception e) {
                // Logs the record id and raw value, because the task name may not have been parsed
                // when the failure happened.
                DPLogger.getLogger().error(String.format("error when update pipeline task config of task[%s] value[%s]", entity.getId(), entity.getValue()), e);
            }
        }
    }

    /**
     * Example: draft id "42" gives the key "draft-42", under which the draft's config and table
     * records are stored.
     */
    private String getDraftId(String id) {
        return "draft-" + id;
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V22;
    }
}
