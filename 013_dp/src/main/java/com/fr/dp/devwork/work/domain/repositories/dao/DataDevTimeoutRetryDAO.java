/*
 * Persists TimeoutRetryDO records in the DPTimeoutRetryStore namespace through the versioned
 * config DAO base class. It adds a bulk read by version and work ids: each version's id set is
 * split into batches, each batch is queried through the config access adaptor, and the rows are
 * parsed into timeout and retry objects. Deleting by work id goes through the inherited remove.
 */
package com.fr.dp.devwork.work.domain.repositories.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DataDevWorkConfDAO;
import com.fr.dp.config.infrastructure.utils.DatabaseSplitUtils;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.repositories.dao.AbstractConfigWithWorkVersionDAO;
import com.fr.dp.devwork.repositories.dao.DataDevPersistDAO;
import com.fr.dp.devwork.work.domain.dataobject.TimeoutRetryDO;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Repository
public class DataDevTimeoutRetryDAO extends AbstractConfigWithWorkVersionDAO<TimeoutRetryDO> implements DataDevWorkConfDAO {
    public final static String NAMESPACE = "DPTimeoutRetryStore";

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    protected Class<TimeoutRetryDO> persistClass() {
        return TimeoutRetryDO.class;
    }

    /**
     * The result is the concatenation of every version's matches in map iteration order, and an
     * empty map returns an empty list. For example, {"v1": {w1}, "v2": {w2, w3}} gives w1's record
     * at v1 first, then the records for w2 and w3 at v2. A work id appearing under two versions
     * contributes one record per version.
     */
    public List<TimeoutRetryDO> getTimeoutRetryInWorkIds(final Map<String, Set<String>> versionWorkIdSetMap) {
        List<TimeoutRetryDO> result = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : versionWorkIdSetMap.entrySet()) {
            // Each batch query is bound to the version of the current entry through the captured
            // entry.getKey(), so batches never mix versions.
            List<DataDevPersistEntity> dataDevPersistEntities = DatabaseSplitUtils.batchQueryInCondition(splitWorkIds -> getOneBatchTimeoutRetryInWorkIds(entry.getKey(), splitWorkIds), entry.getValue(), 2);
            result.addAll(parseObjects(dataDevPersistEntities));
        }
        return result;
    }

    /**
     * Runs one query for a version and a batch of work ids. The condition is built by
     * getQueryConditionByWorkVersion and is executed against DataDevPersistDAO inside
     * DPConfigAccessAdaptor.runQueryAction.
     */
    private List<DataDevPersistEntity> getOneBatchTimeoutRetryInWorkIds(String version, Set<String> splitWorkIds) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(DataDevPersistDAO.class).find(getQueryConditionByWorkVersion(version, splitWorkIds)));
    }

    @Override
    public void removeByWorkId(String workId) {
        remove(workId);
    }

}
