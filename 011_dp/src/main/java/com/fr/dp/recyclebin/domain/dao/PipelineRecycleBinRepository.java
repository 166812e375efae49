/*
 * Keeps the inherited in-memory map of pipeline recycle bin records, keyed by pipeline id, and
 * stores each pipeline's recycle state on its catalog record. The constructor fills the map from
 * every catalog pipeline whose RecycleBinDO marks it as recycled. add writes a RecycleBinDO onto
 * the stored pipeline and then puts a matching record in the map. delete drops only the map entry,
 * while completelyDelete also removes the catalog record. getEntity rebuilds a catalog node for a
 * pipeline from its stored creation time and creator.
 */
package com.fr.dp.recyclebin.domain.dao;

import com.fr.dp.catalog.domain.dataobject.PipelineDetailDO;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.repositories.dao.CatalogSortDAO;
import com.fr.dp.catalog.domain.repositories.dao.PipelineCatalogDAO;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.conf.dao.PipelineTableSchemaDAO;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.service.PipelineConfigService;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.recyclebin.domain.dataobject.RecycleBinDO;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.domain.repositories.dao.AbstractRecycleBinRepository;
import com.fr.dp.recyclebin.util.RecycleBinUtil;
import com.fr.dp.service.PipelineMQConfigService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.stream.Collectors;

@Repository
@DependsOn("cacheServiceManager")
public class PipelineRecycleBinRepository extends AbstractRecycleBinRepository {
    private final static String RESOURCE_NAME ="Pipeline";
    @Autowired
    private CatalogSortDAO catalogSortDAO;
    @Autowired
    private PipelineCatalogDAO pipelineCatalogDAO;
    @Autowired
    private PipelineTaskWholeDAO pipelineTaskWholeDAO;
    @Autowired
    private PipelineTableSchemaDAO tableSchemaDAO;
    @Autowired
    private PipelineMQConfigService pipelineMQConfigService;
    @Autowired
    private PipelineDirtyDataService dirtyDataService;
    @Autowired
    private PipelineConfigService configService;

    /**
     * Field injection runs after the constructor, so the DAO is taken as a constructor argument.
     * The loading lambda uses this parameter, not the field, which is still unset at this point.
     */
    public PipelineRecycleBinRepository(PipelineCatalogDAO pipelineCatalogDAO) {
        this.pipelineCatalogDAO = pipelineCatalogDAO;
        // If two catalog entries share an id, the merge function keeps the first record, so toMap
        // does not throw on the duplicate key.
        resources = initRecycleBinResources("Pipeline",
                "Pipeline",
                () -> pipelineCatalogDAO.getAllOfVersion().stream()
                        .filter(e -> RecycleBinUtil.isInRecycleBin(e.getRecycleBinDO()))
                        .collect(Collectors.toMap(e -> {
                                    return e.getId();
                                },
                                e -> RecycleBinRecordEntity.of(
                                        e.getRecycleBinDO(),
                                        e.getId(),
                                        e.getName(),
                                        getCorrectiveCreator(e.getCreatorId())),
                                (oldValue, newValue) -> oldValue)));
    }

    @Override
    public void completelyDelete(String id) {
        // Removes the map entry first and then the catalog record, so the pipeline is gone from
        // both places.
        resources.remove(id);
        pipelineCatalogDAO.remove(id);
    }

    @Override
    public void delete(String id) {
        // Removes only the in-memory record. The catalog record, including its RecycleBinDO, is
        // left as stored.
        resources.remove(id);
    }

    @Override
    public void add(String deleter, String resourceId, List<String> paths) {
        // The resourceId must exist in the catalog. There is no null check, so an unknown id fails
        // at the setter below.
        PipelineDetailDO pipelineDetailDO = pipelineCatalogDAO.get(resourceId);
        // The deleter's id is stored as a user name, resolved at the moment of deletion.
        RecycleBinDO recycleBinDO = RecycleBinDO.of(getUserNameById(deleter), paths);
        pipelineDetailDO.setRecycleBinDO(recycleBinDO);
        // The catalog is updated before the map, so the map never holds a record that was not
        // persisted first.
        pipelineCatalogDAO.update(pipelineDetailDO);
        RecycleBinRecordEntity recycleBinRecordEntity = RecycleBinRecordEntity.of(
                recycleBinDO,
                pipelineDetailDO.getId(),
                pipelineDetailDO.getName(),
                getCorrectiveCreator(pipelineDetailDO.getCreatorId())
        );
        // put replaces any earlier record for the same pipeline id.
        resources.put(resourceId, recycleBinRecordEntity);
    }

    @Override
    public EntityNode getEntity(String id, String pid, String name) {
        PipelineDetailDO pipelineDetailDO = pipelineCatalogDAO.get(id);
        long createTime = pipelineDetailDO.getCreateTime();
        // Every entity built here gets this same fixed next-node id.
        String nextNodeId = "package_last_node_id";
        String creatorId = pipelineDetailDO.getCreatorId();
        // The creator's name is looked up now, and both the name and the id are carried in the
        // DPUser.
        String creator = getUserNameById(creatorId);
        return new EntityNode(new DPTime(createTime), id, pid, nextNodeId, name, new DPUser(creator, creatorId));
    }
}
