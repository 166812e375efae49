/*
 * Stores NoticeDOv2 objects in the DPNoticeStore namespace on top of the versioned config DAO base
 * class. It adds a bulk read keyed by version. getNoticeInWorkIds walks each version-to-work-ids
 * entry and lets DatabaseSplitUtils split the id set into batches. Each batch is queried through
 * getOneBatchNoticeInWorkIds, and the returned persist entities are parsed into notice objects.
 * removeByWorkId hands the id to the inherited remove.
 */
package com.fr.dp.devwork.work.domain.repositories.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DataDevWorkConfDAO;
import com.fr.dp.config.infrastructure.utils.DatabaseSplitUtils;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.repositories.dao.AbstractConfigWithWorkVersionDAO;
import com.fr.dp.devwork.repositories.dao.DataDevPersistDAO;
import com.fr.dp.devwork.work.domain.dataobject.NoticeDOv2;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Repository
public class DataDevNoticeDAOv2 extends AbstractConfigWithWorkVersionDAO<NoticeDOv2> implements DataDevWorkConfDAO {
    private static String NAMESPACE = "DPNoticeStore";


    /**
     * Results from all versions are appended in map iteration order, and an empty map gives an
     * empty list. For example, {"v1": {a, b}, "v2": {c}} yields the parsed notices for a and b at
     * v1, followed by those for c at v2.
     */
    public List<NoticeDOv2> getNoticeInWorkIds(final Map<String, Set<String>> versionWorkIdSetMap) {
        List<NoticeDOv2> result = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : versionWorkIdSetMap.entrySet()) {
            // The lambda captures entry.getKey(), so every batch that DatabaseSplitUtils produces
            // from this entry's id set is queried against this entry's version only.
            List<DataDevPersistEntity> dataDevPersistEntities = DatabaseSplitUtils.batchQueryInCondition(splitWorkIds -> getOneBatchNoticeInWorkIds(entry.getKey(), splitWorkIds), entry.getValue(), 2);
            result.addAll(parseObjects(dataDevPersistEntities));
        }
        return result;
    }

    /**
     * Runs one query for a single version and a subset of work ids. The condition comes from
     * getQueryConditionByWorkVersion, and DPConfigAccessAdaptor.runQueryAction supplies the DAO
     * context that the DataDevPersistDAO lookup needs.
     */
    private List<DataDevPersistEntity> getOneBatchNoticeInWorkIds(String version, Set<String> splitWorkIds) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(DataDevPersistDAO.class).find(getQueryConditionByWorkVersion(version, splitWorkIds)));
    }

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    protected Class<NoticeDOv2> persistClass() {
        return NoticeDOv2.class;
    }

    @Override
    public void removeByWorkId(String workId) {
        remove(workId);
    }

}
