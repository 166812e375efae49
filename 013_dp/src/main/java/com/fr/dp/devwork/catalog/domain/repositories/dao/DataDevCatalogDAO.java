/*
 * Stores data-development catalog entries under the DPFileEntityStore namespace and rebuilds them
 * by parsing each stored entity's value as JSON. The batch write runs a list of catalog operations
 * inside one DPConfigAccessAdaptor DML action. Inside it, create and modify become saves keyed by
 * id, delete becomes a removal, and soft delete writes nothing. Reads come back through the
 * parseObjects hook, which uses persistClass as the target type.
 */
package com.fr.dp.devwork.catalog.domain.repositories.dao;

import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.error.NodeOperationErrorCode;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.repositories.dao.AbstractDataDevConfigDAO;
import com.fr.dp.devwork.repositories.dao.DataDevPersistDAO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Repository
public class DataDevCatalogDAO extends AbstractDataDevConfigDAO<DataDevDetailDO> {
    /**
     * Passed as the namespace to every save and remove in the batch doPut, so stored rows for this
     * DAO all sit under this key.
     */
    public static final String NAMESPACE = "DPFileEntityStore";

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    /**
     * Walks the pairs in list order inside the DML action; the true result is not derived from the
     * writes and is returned once runDMLAction returns.
     */
    public boolean doPut(List<Pair<CatalogOperation, DataDevDetailDO>> eventDetailDOs) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            for (Pair<CatalogOperation, DataDevDetailDO> pair : eventDetailDOs) {
                DataDevDetailDO devDetailDO = pair.getValue();
                switch (pair.getKey()) {
                    case CREATE:
                    case MODIFY:
                        // CREATE and MODIFY share one saveOrUpdate keyed by the object's id, so a
                        // CREATE whose id already exists overwrites that entry.
                        daoContext.getDAO(DataDevPersistDAO.class).saveOrUpdate(devDetailDO, devDetailDO.getId(), getNameSpace());
                        break;
                    case DELETE:
                        daoContext.getDAO(DataDevPersistDAO.class).remove(devDetailDO.getId(), getNameSpace());
                        break;
                    // A soft delete stores nothing here, so the entry stays as last saved.
                    case SOFT_DELETE:
                        break;
                    default:
                        // An unexpected operation throws and stops the loop; pairs earlier in the
                        // list have already been passed to the persist DAO by then.
                        throw FineDPException.asException(NodeOperationErrorCode.UNRECOGNIZED_CATALOG_OPERATION);
                }
            }
            return null;
        });
        return true;
    }

    @Override
    protected List<DataDevDetailDO> parseObjects(List<DataDevPersistEntity> entities) {
        // Null entities are dropped before parsing, so three entities with one null give two
        // detail objects; order of the rest is kept.
        return entities.stream()
                .filter(Objects::nonNull)
                .map(entity -> JsonUtil.parseToObject(entity.getValue(), persistClass()))
                .collect(Collectors.toList());
    }

    @Override
    protected Class<DataDevDetailDO> persistClass() {
        return DataDevDetailDO.class;
    }
}
