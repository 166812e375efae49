/*
 * Stores pipeline catalog entries as JSON rows under the DPPipelineFileEntityStore namespace,
 * keying each row by a version prefix built from the entry id. Writes run inside
 * DPConfigAccessAdaptor.runDMLAction and reads inside runQueryAction, and each gets a
 * FineDPPipelinePersistDAO from the supplied context. Reads turn the stored value back into a
 * PipelineDetailDO through JsonUtil, so the write and read paths must agree on that class.
 * Version-aware methods read or drop rows by a DPVersion prefix, and copyAndUpdate chains a
 * versioned read into single-entity writes.
 */
package com.fr.dp.catalog.domain.repositories.dao;

import com.fr.dp.catalog.domain.dataobject.PipelineDetailDO;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.error.NodeOperationErrorCode;
import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPConfigWithVersionDAO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * DAO for catalog
 */
@Repository
public class PipelineCatalogDAO implements DPConfigWithVersionDAO<PipelineDetailDO> {

    /**
     * Namespace used by every read and write here; PipelineVisibleCatalogDAO also reaches it
     * through getNameSpace.
     */
    public static final String NAMESPACE = "DPPipelineFileEntityStore";

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public String getLockKey(PipelineDetailDO dpFileEntity) {
        // Joins namespace and id with no separator, so id "p1" gives
        // "DPPipelineFileEntityStorep1".
        return getNameSpace() + dpFileEntity.getId();
    }

    @Override
    public boolean doPut(PipelineDetailDO entity) {
        // Saves or updates one entry under the current-version key of its id. The lambda returns
        // null only because runDMLAction expects a result, and the method reports true unless an
        // exception escapes.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(FineDPPipelinePersistDAO.class)
                    .saveOrUpdate(entity,
                            PrefixHelper.getCurrentVersionPrefix(entity.getId()),
                            getNameSpace(),
                            PipelineDetailDO.class);
            return null;
        });
        return true;
    }

    public void put(List<Pair<CatalogOperation, PipelineDetailDO>> eventDetailDOs) {
        // Applies a batch of catalog events inside one DML action, in list order, so a later event
        // for the same id wins; for example, CREATE followed by DELETE leaves the row removed.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            for (Pair<CatalogOperation, PipelineDetailDO> pair : eventDetailDOs) {
                PipelineDetailDO catalogDO = pair.getValue();
                switch (pair.getKey()) {
                    case CREATE:
                    case MODIFY:
                        daoContext.getDAO(FineDPPipelinePersistDAO.class)
                                .saveOrUpdate(catalogDO,
                                        PrefixHelper.getCurrentVersionPrefix(catalogDO.getId()),
                                        getNameSpace(),
                                        PipelineDetailDO.class);
                        break;
                    case DELETE:
                        daoContext.getDAO(FineDPPipelinePersistDAO.class)
                                .remove(PrefixHelper.getCurrentVersionPrefix(catalogDO.getId()), getNameSpace());
                        break;
                    // A soft delete leaves the stored row untouched.
                    case SOFT_DELETE:
                        break;
                    default:
                        // Any other operation throws, which stops the loop, so later pairs in the
                        // list are not applied.
                        throw FineDPException.asException(NodeOperationErrorCode.UNRECOGNIZED_CATALOG_OPERATION,
                                String.format("operation: %s", pair.getKey()));
                }
            }
            return null;
        });
    }

    public boolean doRemove(String id) {
        // Passes CURRENT_VERSION to remove; the result is true unless remove throws.
        remove(id, VersionManager.CURRENT_VERSION);
        return true;
    }

    @Override
    public PipelineDetailDO get(String id) {
        FineDPPipelinePersistEntity entity = DPConfigAccessAdaptor
                .runQueryAction(daoContext ->
                        daoContext.getDAO(FineDPPipelinePersistDAO.class)
                                .get(PrefixHelper.getCurrentVersionPrefix(id), getNameSpace()));
        // A missing row yields null rather than an exception.
        if (entity != null) {
            return JsonUtil.parseToObject(entity.getValue(), PipelineDetailDO.class);
        }
        return null;
    }

    public List<PipelineDetailDO> getAll() {
        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(FineDPPipelinePersistDAO.class)
                        .getAll(getNameSpace()));
        // Null rows are skipped before parsing; this query covers the whole namespace with no
        // version prefix.
        return entities.stream()
                .filter(Objects::nonNull)
                .map(e -> JsonUtil.parseToObject(e.getValue(), PipelineDetailDO.class))
                .collect(Collectors.toList());
    }

    public List<PipelineDetailDO> getWithVersion(DPVersion version) {
        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(FineDPPipelinePersistDAO.class)
                        .getAll(getNameSpace(), PrefixHelper.prefix(version)));
        // Parses the same way as getAll, but reads only rows under the prefix built from the given
        // version.
        return entities.stream()
                .filter(Objects::nonNull)
                .map(e -> JsonUtil.parseToObject(e.getValue(), PipelineDetailDO.class))
                .collect(Collectors.toList());
    }

    public List<PipelineDetailDO> getAllOfVersion() {
        return getWithVersion(VersionManager.CURRENT_VERSION);
    }

    public void remove(String id, DPVersion version) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            // The row is located by the current-version prefix of id, the same key that doPut and
            // get use.
            daoContext.getDAO(FineDPPipelinePersistDAO.class)
                    .remove(PrefixHelper.getCurrentVersionPrefix(id), getNameSpace());
            return null;
        });
    }

    public void removeAllOfPreVersion(DPVersion version) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            // Removes rows of the namespace by the version itself rather than by an id-based key.
            daoContext.getDAO(FineDPPipelinePersistDAO.class)
                    .remove(version, getNameSpace());
            return null;
        });
    }

    public List<PipelineDetailDO> getAllOfPreVersion(DPVersion preVersion) {
        return getWithVersion(preVersion);
    }

    @Override
    public PipelineDetailDO copyEntity(PipelineDetailDO dpFileEntity) {
        // Builds a new PipelineDetailDO from the source's eight getter values, including its
        // recycle-bin state.
        return new PipelineDetailDO(dpFileEntity.getId(),
                dpFileEntity.getPid(),
                dpFileEntity.getNextNodeId(),
                dpFileEntity.getName(),
                dpFileEntity.getCreatorId(),
                dpFileEntity.getCreateTime(),
                dpFileEntity.getType(),
                dpFileEntity.getRecycleBinDO());
    }

    public void copyAndUpdate(DPVersion configVersion, DPVersion targetVersion) {
        // Reads every entry stored under configVersion and writes a copy of each. The copies go
        // through the single-entity put inherited from DPConfigWithVersionDAO, not the batch put
        // above, and an empty result writes nothing.
        List<PipelineDetailDO> allOfPreVersion = getAllOfPreVersion(configVersion);
        for (PipelineDetailDO item : allOfPreVersion) {
            put(copyEntity(item));
        }
    }
}
