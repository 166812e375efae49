/*
 * Persists a draft pipeline together with its config, source tables and target tables as separate
 * rows in the shared persist table, each part under its own namespace. save and updateDraft write
 * all parts inside a single runDMLAction call, and findById reassembles them inside one
 * runQueryAction. The draft row is keyed by the plain draft id, while its parts are reached
 * through "draft-" plus that id. findById reads the config at exactly that key and passes it to
 * getAll for the tables. deleteByDraftId removes every row whose key starts with it.
 */
package com.fr.dp.upgrade.deprecate.v1;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.contant.NamespaceConstants;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.stream.Collectors;

@Repository
@Deprecated
public class PipelineDraftWholeDAO implements DPDAO {
    /**
     * Joined in front of a draft id to form the config key and the child-row key prefix. For
     * example, id "7" gives "draft-7".
     */
    public static final String DRAFT_PREFIX = "draft-";

    /**
     * Writes the draft, its config and every source and target table in one DML action, then
     * returns the draft entity taken from the input. The config and both lists are dereferenced
     * without checks, so they must be set; empty lists simply write no table rows.
     */
    public PipelineDraftEntity save(final PipelineDraftWholeEntity pipelineDraftWholeEntity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            PipelineDraftEntity pipelineDraftEntity = pipelineDraftWholeEntity.getPipelineDraftEntity();
            // The draft row goes under PipelineDraftDAO's namespace so that PipelineDraftDAO.get
            // and getAll read the same rows.
            pipelinePersistDAO.saveOrUpdate(pipelineDraftEntity, pipelineDraftEntity.getId(), PipelineDraftDAO.NAMESPACE, PipelineDraftEntity.class);
            PipelineConfigEntity configEntity = pipelineDraftWholeEntity.getConfigEntity();
            pipelinePersistDAO.saveOrUpdate(configEntity, configEntity.getId(), NamespaceConstants.PIPELINE_CONFIG_V1, PipelineConfigEntity.class);
            List<PipelineSourceTableEntity> sourceTableEntities = pipelineDraftWholeEntity.getSourceTableEntities();
            for (PipelineSourceTableEntity sourceTableEntity : sourceTableEntities) {
                pipelinePersistDAO.saveOrUpdate(sourceTableEntity, sourceTableEntity.getId(), NamespaceConstants.PIPELINE_SOURCE_TABLE_V1, PipelineSourceTableEntity.class);
            }
            List<PipelineTargetTableEntity> targetTableEntities = pipelineDraftWholeEntity.getTargetTableEntities();
            for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
                pipelinePersistDAO.saveOrUpdate(targetTableEntity, targetTableEntity.getId(), NamespaceConstants.PIPELINE_TARGET_TABLE_V1, PipelineTargetTableEntity.class);
            }
            return null;
        });
        return pipelineDraftWholeEntity.getPipelineDraftEntity();
    }

    /**
     * Rebuilds a whole draft for one task id, or returns null when no draft row exists for that
     * id. The draft is fetched by the plain id, but the config and tables are fetched with the
     * prefixed id. For example, id "7" reads draft "7" and config "draft-7".
     */
    public PipelineDraftWholeEntity findById(final String taskId) {
        final String taskIdWithDraftPrefix = DRAFT_PREFIX + taskId;
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            FineDPPipelinePersistEntity pipelinePersistEntity = pipelinePersistDAO.get(taskId, PipelineDraftDAO.NAMESPACE);
            if (pipelinePersistEntity == null) {
                return null;
            }
            PipelineDraftEntity pipelineDraftEntity = JsonUtil.parseToObject(pipelinePersistEntity.getValue(), PipelineDraftEntity.class);
            // Table rows are fetched with the prefixed id as the second getAll argument. Each
            // row's value is then parsed into its entity type.
            List<FineDPPipelinePersistEntity> sourceTablePersistEntities = pipelinePersistDAO.getAll(NamespaceConstants.PIPELINE_SOURCE_TABLE_V1, taskIdWithDraftPrefix);
            List<PipelineSourceTableEntity> sourceTableEntities = sourceTablePersistEntities.stream().map(entity -> JsonUtil.parseToObject(entity.getValue(), PipelineSourceTableEntity.class)).collect(Collectors.toList());
            List<FineDPPipelinePersistEntity> targetTablePersistEntities = pipelinePersistDAO.getAll(NamespaceConstants.PIPELINE_TARGET_TABLE_V1, taskIdWithDraftPrefix);
            List<PipelineTargetTableEntity> targetTableEntities = targetTablePersistEntities.stream().map(entity -> JsonUtil.parseToObject(entity.getValue(), PipelineTargetTableEntity.class)).collect(Collectors.toList());
            FineDPPipelinePersistEntity pipelineConfigPersistEntity = pipelinePersistDAO.get(taskIdWithDraftPrefix, NamespaceConstants.PIPELINE_CONFIG_V1);
            PipelineConfigEntity pipelineConfigEntity = JsonUtil.parseToObject(pipelineConfigPersistEntity.getValue(),PipelineConfigEntity.class);
            // Assembled inside the query action so all four reads share one DAO context.
            PipelineDraftWholeEntity pipelineDraftWholeEntity = new PipelineDraftWholeEntity();
            pipelineDraftWholeEntity.setPipelineDraftEntity(pipelineDraftEntity);
            pipelineDraftWholeEntity.setSourceTableEntities(sourceTableEntities);
            pipelineDraftWholeEntity.setTargetTableEntities(targetTableEntities);
            pipelineDraftWholeEntity.setConfigEntity(pipelineConfigEntity);
            return pipelineDraftWholeEntity;
        });
    }

    /**
     * Rewrites the draft and its config, removes the listed table ids from their namespaces, then
     * saves the entity's current tables, all in one DML action. Removal runs before saving, so an
     * id that appears in a delete list and also among the entity's tables ends up stored.
     */
    public void updateDraft(final PipelineDraftWholeEntity pipelineDraftWholeEntity, final List<String> sourceTableEntityIdsToDelete, final List<String> targetTableEntityIdsToDelete) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            PipelineDraftEntity pipelineDraftEntity = pipelineDraftWholeEntity.getPipelineDraftEntity();
            pipelinePersistDAO.saveOrUpdate(pipelineDraftEntity, pipelineDraftEntity.getId(), PipelineDraftDAO.NAMESPACE, PipelineDraftEntity.class);
            PipelineConfigEntity configEntity = pipelineDraftWholeEntity.getConfigEntity();
            pipelinePersistDAO.saveOrUpdate(configEntity, configEntity.getId(), NamespaceConstants.PIPELINE_CONFIG_V1, PipelineConfigEntity.class);
            // Ids are removed exactly as given; no "draft-" prefix is added here.
            for (String sourceTableEntityId : sourceTableEntityIdsToDelete) {
                pipelinePersistDAO.remove(sourceTableEntityId, NamespaceConstants.PIPELINE_SOURCE_TABLE_V1);
            }
            for (String targetTableEntityId : targetTableEntityIdsToDelete) {
                pipelinePersistDAO.remove(targetTableEntityId, NamespaceConstants.PIPELINE_TARGET_TABLE_V1);
            }
            List<PipelineSourceTableEntity> sourceTableEntities = pipelineDraftWholeEntity.getSourceTableEntities();
            for (PipelineSourceTableEntity sourceTableEntity : sourceTableEntities) {
                pipelinePersistDAO.saveOrUpdate(sourceTableEntity, sourceTableEntity.getId(), NamespaceConstants.PIPELINE_SOURCE_TABLE_V1, PipelineSourceTableEntity.class);
            }
            List<PipelineTargetTableEntity> targetTableEntities = pipelineDraftWholeEntity.getTargetTableEntities();
            for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
                pipelinePersistDAO.saveOrUpdate(targetTableEntity, targetTableEntity.getId(), NamespaceConstants.PIPELINE_TARGET_TABLE_V1, PipelineTargetTableEntity.class);
            }
            return null;
        });
    }

    /**
     * Opens its own DML action for callers that do not already hold a DAO context.
     */
    public void delete(final String draftId) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            deleteByDraftId(draftId, daoContext);
            return null;
        });
    }

    /**
     * Static, so code already running inside a DML action can delete a draft with its own
     * DAOContext. It first removes the draft row by id. It then removes every row whose "key"
     * column starts with "draft-" plus the id; the condition restricts only that column.
     */
    public static void deleteByDraftId(String draftId, DAOContext daoContext) {
        try {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            pipelinePersistDAO.remove(draftId, PipelineDraftDAO.NAMESPACE);
            String draftConfigIdPrefix = DRAFT_PREFIX + draftId;
            QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.startWith("key", draftConfigIdPrefix));
            pipelinePersistDAO.remove(queryCondition);
        } catch (Exception exception) {
            DPLogger.getLogger().error("[DP] delete PipelineDraft error", exception);
            ExceptionUtils.rethrow(exception);
        }
    }
}
