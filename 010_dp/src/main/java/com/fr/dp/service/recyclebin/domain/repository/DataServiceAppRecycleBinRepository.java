/*
 * Keeps the recycle-bin records for data service app folders. The constructor gives the base class
 * a loader that reads catalog entries marked as binned and joins each to its app's creator. `add`
 * marks the catalog entry with the deleter and paths, saves it, and caches a record. `delete`
 * drops only the cached record, while `completelyDelete` also removes the catalog entry. Unlike
 * the API bin, records carry no request path, and the app itself is never rewritten.
 */
package com.fr.dp.service.recyclebin.domain.repository;

import com.fr.dp.auth.AuthUtils;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.recyclebin.domain.dataobject.RecycleBinDO;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.domain.repositories.dao.AbstractRecycleBinRepository;
import com.fr.dp.recyclebin.util.RecycleBinUtil;
import com.fr.dp.service.app.domain.dataobject.DataServiceAppDO;
import com.fr.dp.service.app.domain.repository.dao.DataServiceAppDAO;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceAppCatalogDO;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceCatalogDO;
import com.fr.dp.service.catalog.domain.repository.dao.DataServiceAppCatalogDAO;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 数据服务App的文件夹回收仓库
 */
@Repository
@DependsOn("cacheServiceManager")
public class DataServiceAppRecycleBinRepository extends AbstractRecycleBinRepository {

    private static final String RESOURCE_NAME = "DataServiceApp";

    private DataServiceAppDAO dataServiceAppDAO;
    private DataServiceAppCatalogDAO catalogDAO;


    /**
     * The catalog DAO is chosen by qualifier. The loader uses the constructor parameters captured
     * in the lambda.
     */
    public DataServiceAppRecycleBinRepository(@Qualifier("defaultDataServiceAppCatalogDAO") DataServiceAppCatalogDAO catalogDAO,
                                 DataServiceAppDAO dataServiceAppDAO) {
        this.catalogDAO = catalogDAO;
        this.dataServiceAppDAO = dataServiceAppDAO;
        resources = initRecycleBinResources(RESOURCE_NAME, "DataServiceApp",
                () -> {
                    List<DataServiceAppCatalogDO> dataServiceAppCatalogDOs = catalogDAO.getAll().stream()
                            .filter(e -> RecycleBinUtil.isInRecycleBin(e.getRecycleBinDO()))
                            .collect(Collectors.toList());
                    // Catalog ids are used as app ids in the bulk lookup below.
                    Set<String> appIds = dataServiceAppCatalogDOs.stream()
                            .map(DataServiceCatalogDO::getId)
                            .collect(Collectors.toSet());
                    // Creators are keyed by the app's own app id, and the first one wins when ids
                    // repeat. A catalog entry whose id matches no app gets a null creator from
                    // `get`.
                    Map<String, String> appId2Creator = dataServiceAppDAO.getWorks(appIds)
                            .stream()
                            .collect(Collectors.toMap(DataServiceAppDO::getAppId, DataServiceAppDO::getCreator, (oldValue, newValue) -> oldValue));
                    // Records are keyed by catalog id. If ids repeat, the first record is kept.
                    return dataServiceAppCatalogDOs.stream().collect(
                            Collectors.toMap(DataServiceCatalogDO::getId,
                                    dataServiceAppCatalogDO -> {
                                        RecycleBinDO recycleBinDO = dataServiceAppCatalogDO.getRecycleBinDO();
                                        return RecycleBinRecordEntity.of(recycleBinDO, dataServiceAppCatalogDO.getId(),
                                                dataServiceAppCatalogDO.getName(), appId2Creator.get(dataServiceAppCatalogDO.getId()));
                                    },
                                    (oldValue, newValue) -> oldValue));
                }
        );
    }

    /**
     * Removes the catalog entry from storage as well as the cached record.
     */
    @Override
    public void completelyDelete(String id) {
        catalogDAO.remove(id);
        resources.remove(id);
    }

    /**
     * Drops only the in-memory record, leaving the catalog entry and its recycle-bin data in
     * storage.
     */
    public void delete(String id){
        resources.remove(id);
    }

    /**
     * The deleter is stored as a user name resolved from the id. Only the catalog entry is saved,
     * and the app is read just for its creator.
     */
    @Override
    public void add(String deleter, String resourceId, List<String> paths) {
        DataServiceAppCatalogDO dataServiceAppCatalogDO = catalogDAO.get(resourceId);
        RecycleBinDO recycleBinDO = RecycleBinDO.of(getUserNameById(deleter), paths);
        dataServiceAppCatalogDO.setRecycleBinDO(recycleBinDO);
        DataServiceAppDO dataServiceAppDO = dataServiceAppDAO.get(resourceId);
        catalogDAO.put(dataServiceAppCatalogDO);
        resources.put(resourceId, RecycleBinRecordEntity.of(recycleBinDO, dataServiceAppCatalogDO.getId(),
                dataServiceAppCatalogDO.getName(), dataServiceAppDO.getCreator()));
    }

    /**
     * The node uses the catalog create time and the app's creator. The creator id is resolved
     * through `AuthUtils` from the creator's name.
     */
    @Override
    public EntityNode getEntity(String id, String pid, String name) {
        DataServiceAppCatalogDO dataServiceAppCatalogDO = catalogDAO.get(id);
        long createTime = dataServiceAppCatalogDO.getCreateTime();
        // A fixed next-node id, the same value the API bin uses.
        String nextNodeId = "package_last_node_id";

        DataServiceAppDO dataServiceAppDO = dataServiceAppDAO.get(id);
        String creator = dataServiceAppDO.getCreator();
        String creatorId = AuthUtils.getUserIdByUserName(creator);
        return new EntityNode(new DPTime(createTime), id, pid, nextNodeId, name, new DPUser(creator, creatorId));
    }
}
