/*
 * Reads and rewrites entries of the DPFileEntityStore namespace, keyed by version prefix, as
 * DataDevDetailDO objects parsed from their JSON value. copyAndUpdate is the main path: it
 * snapshots the config-version and target-version entries through getWithVersion, deletes
 * target-version entries with removeAllOfPreVersion, then writes the snapshots back through the
 * inherited put. get looks up one entry by id under the current version prefix.
 */
package com.fr.dp.upgrade.deprecate.v5;

import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.upgrade.deprecate.DeprecatedUpgradeDAO;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@Deprecated
@Repository
public class DeprecatedDevCatalogDAO extends DeprecatedUpgradeDAO<DataDevDetailDO> {
    public static final String NAMESPACE = "DPFileEntityStore";

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    protected Class<DataDevDetailDO> persistClass() {
        return DataDevDetailDO.class;
    }


    @Override
    public DataDevDetailDO copyEntity(DataDevDetailDO entity) {
        return entity;
    }

    /**
     * Does nothing unless configVersion is earlier than V35. Both lists are read before
     * removeAllOfPreVersion runs, so they hold the rows as they were before the delete.
     * Config-version items are written first. A target-version item is written afterwards only
     * when its id is absent from the config-version id set. Items with a null id are never
     * written.
     */
    public void copyAndUpdate(DPVersion configVersion, DPVersion targetVersion) {
        if (isSatisfied(configVersion)) {
            List<DataDevDetailDO> all20To30_1 = getWithVersion(configVersion);
            List<DataDevDetailDO> all30_0 = getWithVersion(targetVersion);
            Set<String> ids = all20To30_1.stream().map(DataDevDetailDO::getId).collect(Collectors.toSet());
            List<DataDevDetailDO> added = all30_0.stream().filter(e -> !ids.contains(e.getId())).collect(Collectors.toList());
            removeAllOfPreVersion(targetVersion);
            for (DataDevDetailDO item : all20To30_1) {
                if (Objects.nonNull(item.getId())) {
                    put(copyEntity(item));
                }
            }
            for (DataDevDetailDO item : added) {
                if (Objects.nonNull(item.getId())) {
                    put(copyEntity(item));
                }
            }
        }

    }

    public boolean isSatisfied(DPVersion sourceVersion) {
        return sourceVersion.isEarlier(DPVersion.V35);
    }

    public void removeAllOfPreVersion(DPVersion version) {
        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    daoContext.getDAO(PersistDAO.class).remove(version, getNameSpace());
                    return null;
                });
    }

    public List<DataDevDetailDO> getWithVersion(DPVersion version) {
        List<PersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(
                daoContext -> daoContext.getDAO(PersistDAO.class).getAll(getNameSpace(), PrefixHelper.prefix(version))
        );
        return parseObjects(entities);
    }


    public DataDevDetailDO get(String id) {
        PersistEntity entity = DPConfigAccessAdaptor.runQueryAction(
                daoContext -> daoContext.getDAO(PersistDAO.class).get(PrefixHelper.getCurrentVersionPrefix(id), getNameSpace())
        );
        // Returns null when no row exists for the prefixed id.
        if (entity != null) {
            return JsonUtil.parseToObject(entity.getValue(), persistClass());
        }
        return null;
    }

    /**
     * Drops null rows before parsing each value into a DataDevDetailDO; an empty query result
     * gives an empty list.
     */
    private List<DataDevDetailDO> parseObjects(List<PersistEntity> entities) {
        return entities.stream().filter(Objects::nonNull).
                map(e -> JsonUtil.parseToObject(e.getValue(), persistClass())).
                collect(Collectors.toList());
    }


}
