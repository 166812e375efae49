/*
 * Copies the catalog entries of one version into another version within this DAO's namespace. The
 * target version is cleared first, then the source entries are read, and each one is saved again
 * under the key "#" + targetVersion + "_" + id, with its stored value parsed back into a map.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceCatalogDO;
import com.fr.dp.service.catalog.domain.entity.DataServiceCatalogPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.stream.Collectors;

@Repository
public class DefaultDataServiceCatalog extends AbstractDataServiceCatalogDAO implements DataServiceCatalogUpdateDAO {
    @Override
    public void copyToVersion(String sourceVersion, String targetVersion) {
        // The removal runs in its own DML action before the read. If sourceVersion equals
        // targetVersion, the source entries are deleted before they are read, which leaves nothing
        // to copy.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(DataServicePersistDAO.class).removeByVersion(targetVersion, getNameSpace());

            return null;
        });


        List<DataServiceCatalogPersistEntity> persistEntities = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(DataServicePersistDAO.class).getAllWithVersion(getNameSpace(), sourceVersion)
        );

        // When the source version is "4.0.25", the version-scoped result is discarded. It is
        // replaced by every stored DataServiceCatalogDO entity whose id does not start with "#".
        if ("4.0.25".equals(sourceVersion)) {
            persistEntities = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(DataServicePersistDAO.class).getAll("DataServiceCatalogDO"))
                    .stream().filter(e -> !e.getId().startsWith("#")).collect(Collectors.toList());
        }


        for (DataServiceCatalogPersistEntity persistEntity : persistEntities) {
            // A key containing "#" keeps only the part between its first and second underscores.
            // For example, "#1.0_abc" splits into ["#1.0", "abc"] and yields "abc". Other keys are
            // used unchanged.
            String id = persistEntity.getKey().contains("#") ? persistEntity.getKey().split("_")[1] : persistEntity.getKey();
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                daoContext.getDAO(DataServicePersistDAO.class)
                        .saveOrUpdate(
                                JsonUtil.toMap(persistEntity.getValue()),
                                "#" + targetVersion + "_" + id,
                                getNameSpace(),
                                DataServiceCatalogDO.class);

                return null;
            });
        }
    }
}
