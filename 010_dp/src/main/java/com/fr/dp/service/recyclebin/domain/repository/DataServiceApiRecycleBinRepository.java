/*
 * Keeps the recycle-bin records for data service APIs, built on the shared recycle-bin base class.
 * The constructor gives the base class a loader that rebuilds records from catalog entries marked
 * as binned. `add` marks an entry as deleted and writes both stores, while `delete` and
 * `completelyDelete` drop records. When an API is binned, its request path gets the catalog id as
 * a prefix. The loader strips that prefix again, so listings show the path the API had before
 * deletion.
 */
package com.fr.dp.service.recyclebin.domain.repository;

import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.recyclebin.domain.dataobject.RecycleBinDO;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.domain.repositories.dao.AbstractRecycleBinRepository;
import com.fr.dp.recyclebin.util.RecycleBinUtil;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceCatalogDO;
import com.fr.dp.service.catalog.domain.repository.dao.DataServiceCatalogDAO;
import com.fr.dp.service.catalog.domain.repository.dao.DataServiceSortDAO;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.dp.service.work.domain.dataobject.DataServiceWorkDO;
import com.fr.dp.service.work.domain.repository.dao.DataServiceWorkDAO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Repository
@DependsOn("cacheServiceManager")
public class DataServiceApiRecycleBinRepository extends AbstractRecycleBinRepository {

    private static final String RESOURCE_NAME = "DataServiceApi";

    private DataServiceCatalogDAO catalogDAO;
    private DataServiceWorkDAO taskDAO;

    @Autowired
    private ApiAppMappingService mappingService;
    @Autowired
    private DataServiceSortDAO sortDAO;

    /**
     * The catalog DAO is chosen by qualifier because more than one bean has that type. The loader
     * lambda captures the constructor parameters, not the fields.
     */
    public DataServiceApiRecycleBinRepository(@Qualifier("defaultDataServiceCatalog") DataServiceCatalogDAO catalogDAO, DataServiceWorkDAO taskDAO) {
        this.catalogDAO = catalogDAO;
        this.taskDAO = taskDAO;
        // The loader rebuilds the id-to-record map from storage. It keeps only catalog entries
        // whose recycle-bin data counts as binned, then joins each one to its work by id.
        resources = initRecycleBinResources(RESOURCE_NAME, "DataServiceApi",
                () -> {
                    List<DataServiceCatalogDO> all = catalogDAO.getAll();
                    List<DataServiceCatalogDO> dataServiceCatalogDOS
                            = all.stream().filter(e -> RecycleBinUtil.isInRecycleBin(e.getRecycleBinDO())).collect(Collectors.toList());
                    // Works are fetched in one call for all binned ids. If two works share an id,
                    // the first one is kept.
                    Map<String, DataServiceWorkDO> works = taskDAO.getWorks(
                            dataServiceCatalogDOS.stream().map(DataServiceCatalogDO::getId).collect(Collectors.toSet()))
                            .stream()
                            .collect(Collectors.toMap(DataServiceWorkDO::getId, e -> e, (oldValue, newValue) -> oldValue));
                    // Each record takes its creator and request path from the work, and its
                    // deleter data, id and name from the catalog entry.
                    return dataServiceCatalogDOS.stream().collect(Collectors.toMap(DataServiceCatalogDO::getId, e -> {
                        DataServiceWorkDO dataServiceWorkDO = works.get(e.getId());
                        // records in the bin store the path with the id prefix; show it without
                        String requestPath = getRequestPathWithNotId(dataServiceWorkDO.getId(), dataServiceWorkDO.getApiInfo().getRequestPath());
                        return RecycleBinRecordEntity.of(e.getRecycleBinDO(), e.getId(), e.getName(), dataServiceWorkDO.getApiInfo().getCreator(), requestPath);
                    }, (oldValue, newValue) -> oldValue));
                }
        );
    }

    /**
     * Removes the catalog entry from storage as well as the record held in memory.
     */
    @Override
    public void completelyDelete(String id) {
        catalogDAO.remove(id);
        resources.remove(id);
    }

    /**
     * Drops only the in-memory record. The catalog entry and its recycle-bin data stay in storage.
     */
    public void delete(String id) {
        resources.remove(id);
    }

    /**
     * The deleter is stored by user name, resolved from the given id. The catalog entry is marked,
     * then both the catalog entry and the work are saved before the record is cached.
     */
    @Override
    public void add(String deleter, String resourceId, List<String> paths) {
        DataServiceCatalogDO dataServiceCatalogDO = catalogDAO.get(resourceId);
        RecycleBinDO recycleBinDO = RecycleBinDO.of(getUserNameById(deleter), paths);
        dataServiceCatalogDO.setRecycleBinDO(recycleBinDO);
        DataServiceWorkDO dataServiceWorkDO = taskDAO.get(resourceId);
        APIInfo apiInfo = dataServiceWorkDO.getApiInfo();
        String creator = apiInfo.getCreator();
        // The record is built before the path is changed, so it holds the original path, such as
        // "/orders".
        RecycleBinRecordEntity recycleBinRecordEntity = RecycleBinRecordEntity.of(recycleBinDO,
                dataServiceCatalogDO.getId(), dataServiceCatalogDO.getName(), creator, apiInfo.getRequestPath());
        // Gives the stored work a path with the id in front, for example id "a1" and "/orders"
        // become "a1/orders". The loader later takes this out again.
        modifyRequestPath(dataServiceCatalogDO.getId(), apiInfo);
        catalogDAO.put(dataServiceCatalogDO);
        taskDAO.addOrUpdate(dataServiceWorkDO);
        resources.put(resourceId, recycleBinRecordEntity);
    }

    private void modifyRequestPath(String id, APIInfo apiInfo){
        apiInfo.setRequestPath(concatIdAndRequestPath(id, apiInfo.getRequestPath()));
    }

    private String concatIdAndRequestPath(String id, String requestPath) {
        return id + requestPath;
    }

    /**
     * Removes the id text from the stored path, turning "a1/orders" back into "/orders".
     */
    private String getRequestPathWithNotId(String id, String requestPath) {
        return requestPath.replace(id, "");
    }

    /**
     * Builds a tree node from the catalog create time and the creator named on the work. The
     * creator's id is looked up from that name.
     */
    @Override
    public EntityNode getEntity(String id, String pid, String name) {
        DataServiceCatalogDO dataServiceCatalogDO = catalogDAO.get(id);
        long createTime = dataServiceCatalogDO.getCreateTime();
        String nextNodeId = "package_last_node_id";
        DataServiceWorkDO dataServiceWorkDO = taskDAO.get(id);
        String creator = dataServiceWorkDO.getApiInfo().getCreator();
        String creatorId = getUserIdByUserName(creator);
        return new EntityNode(new DPTime(createTime), id, pid, nextNodeId, name, new DPUser(creator, creatorId));
    }
}
