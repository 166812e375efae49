/*
 * Keeps the data development recycle bin in two places: the recycleBinDO on each catalog record,
 * and an in-memory resources collection keyed by resource id that initRecycleBinResources builds
 * from the catalog. Adding an item writes to both places, delete drops only the in-memory entry,
 * and completelyDelete removes both the catalog record and the entry. getEntity rebuilds a catalog
 * EntityNode from the stored record.
 */
package com.fr.dp.devwork.recyclebin.domain.repositories.dao;

import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.devwork.catalog.domain.repositories.dao.DataDevCatalogDAO;
import com.fr.dp.recyclebin.domain.dataobject.RecycleBinDO;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.domain.repositories.dao.AbstractRecycleBinRepository;
import com.fr.dp.recyclebin.util.RecycleBinUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.stream.Collectors;

@Repository
@DependsOn("cacheServiceManager")
public class DataDevRecycleBinRepository extends AbstractRecycleBinRepository {

    @Autowired
    private DataDevCatalogDAO catalogDAO;

    public DataDevRecycleBinRepository(DataDevCatalogDAO catalogDAO) {
        // The field is assigned before initRecycleBinResources is called because the loader lambda
        // reads this.catalogDAO.
        this.catalogDAO = catalogDAO;
        // The loader keeps only catalog records whose recycle bin data marks them as binned and
        // maps each id to a record entity; if two records share an id, the merge function keeps
        // the first one seen.
        this.resources = initRecycleBinResources("dev", "dev", () ->
                this.catalogDAO.getAll().stream()
                        .filter(u -> RecycleBinUtil.isInRecycleBin(u.getRecycleBinDO()))
                        .collect(
                                Collectors.toMap(DataDevDetailDO::getId, e -> RecycleBinRecordEntity.of(
                                        e.getRecycleBinDO(), e.getId(), e.getName(), getCorrectiveCreator(e.getCreatorId())),
                                        (oldValue, newValue) -> oldValue)));
    }

    public void completelyDelete(String id) {
        this.catalogDAO.remove(id);
        this.resources.remove(id);
    }

    public void delete(String id) {
        // Only the in-memory entry is dropped; the catalog record and its recycle bin data stay as
        // they are stored.
        this.resources.remove(id);
    }

    public void add(String userId, String resourceId, List<String> path) {
        DataDevDetailDO dataDevDetailDO = this.catalogDAO.get(resourceId);
        // The recycle bin data stores the user's name, looked up from userId, together with the
        // path the item was removed from.
        RecycleBinDO recycleBinDO = RecycleBinDO.of(getUserNameById(userId), path);
        dataDevDetailDO.setRecycleBinDO(recycleBinDO);
        // The catalog is updated before the in-memory entry is put, so if the update throws, no
        // entry is added.
        this.catalogDAO.update(dataDevDetailDO);

        RecycleBinRecordEntity recycleBinRecordEntity = RecycleBinRecordEntity.of(
                recycleBinDO, dataDevDetailDO.getId(), dataDevDetailDO.getName(),
                getCorrectiveCreator(dataDevDetailDO.getCreatorId()));
        this.resources.put(resourceId, recycleBinRecordEntity);
    }

    public EntityNode getEntity(String sourceId, String sourceParentId, String sourceName) {
        DataDevDetailDO dataDevDetailDO = this.catalogDAO.get(sourceId);
        long createTime = dataDevDetailDO.getCreateTime();
        String describe = dataDevDetailDO.getDescribe();
        String creatorId = dataDevDetailDO.getCreatorId();
        CheckState checkState = dataDevDetailDO.getCheckState();
        PublishState publishState = dataDevDetailDO.getPublishState();
        List<PublishInfo> versions = dataDevDetailDO.getVersions();
        // The next node id is a fixed value and is not read from the stored record; every other
        // field comes from the catalog record.
        String nextNodeId = "package_last_node_id";
        return new EntityNode(new DPTime(createTime), sourceId, sourceParentId, nextNodeId,
                sourceName, describe, DPUser.of(creatorId), checkState, publishState, versions);
    }
}
