/*
 * Implements the task repository by delegating to DataServiceWorkDAO and converting between
 * DataServiceWorkDO and DataServiceWorkEntity in both directions. Reads map each DAO result
 * through DataServiceWorkEntity.of. Writes turn the entity into a DO and call addOrUpdate, which
 * inserts or updates by task id. The DAO is injected with @Autowired, so the class must be created
 * as a Spring bean.
 */
package com.fr.dp.service.work.domain.repository;

import com.fr.dp.service.work.domain.dataobject.DataServiceWorkDO;
import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;
import com.fr.dp.service.work.domain.repository.dao.DataServiceWorkDAO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class DataServiceWorkRepositoryImpl implements DataServiceWorkRepository {

    @Autowired
    private DataServiceWorkDAO workDAO;

    @Override
    public DataServiceWorkEntity get(String dataServiceWorkId) {
        DataServiceWorkDO workDO = workDAO.get(dataServiceWorkId);
        // The DAO returns null when no row matches, and of then dereferences it. Callers must
        // therefore pass the id of a task that exists.
        return DataServiceWorkEntity.of(workDO);
    }

    @Override
    public List<DataServiceWorkEntity> getByPath(String dataServiceWorkPath) {
        return workDAO.getByPath(dataServiceWorkPath).stream()
                .map(DataServiceWorkEntity::of)
                .collect(Collectors.toList());
    }

    @Override
    public void save(DataServiceWorkEntity dataServiceWork) {
        workDAO.addOrUpdate(DataServiceWorkDO.of(dataServiceWork));
    }

    @Override
    public void updateOnlineStatus(String dataServiceWorkId, boolean dataServiceOnlineStatus) {
        // Reads the whole stored task, changes only the flag and saves it back, so every other
        // field is rewritten from its stored value. The read happens before, and outside, the
        // per-task lock that addOrUpdate takes.
        DataServiceWorkEntity workEntity = get(dataServiceWorkId);
        workEntity.setOnline(dataServiceOnlineStatus);
        save(workEntity);
    }

    @Override
    public boolean isOnline(String dataServiceWorkId) {
        DataServiceWorkDO workDO = workDAO.get(dataServiceWorkId);
        // Unlike get, a task with no stored row yields false instead of failing.
        return workDO != null && workDO.isOnline();
    }

    @Override
    public List<DataServiceWorkEntity> getAll() {
        return workDAO.getAll().stream()
                .map(DataServiceWorkEntity::of)
                .collect(Collectors.toList());
    }

    @Override
    public void delete(String dataServiceWorkId) {
        workDAO.delete(dataServiceWorkId);
    }

    @Override
    public List<DataServiceWorkEntity> getWorks(Set<String> distinctAppIds) {
        return workDAO.getWorks(distinctAppIds).stream()
                .map(DataServiceWorkEntity::of)
                .collect(Collectors.toList());
    }

    @Override
    public List<String> getAppIdsOnline(Set<String> appIds) {
        // Filters the loaded works in memory and returns their task ids. Ids that have no stored
        // row, or whose row is offline, are left out.
        List<DataServiceWorkDO> works = workDAO.getWorks(appIds);
        return works.stream().filter(DataServiceWorkDO::isOnline)
                .map(DataServiceWorkDO::getId)
                .collect(Collectors.toList());
    }
}
