/*
 * Copies the checkState of old work basic attribute records onto the current-version data
 * development details during the V34 upgrade. Inside MigrateHelp.migrate it reads the raw JSON
 * values of those records through the given DBSession and parses them into a map keyed by id. It
 * then loads the catalog details of the current version through the deprecated DAO and writes back
 * each detail whose id has a non-null checkState.
 */
package com.fr.dp.upgrade.adaptor.adaptorV34;

import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.upgrade.deprecate.v4.WorkBasicAttributeDO;
import com.fr.dp.upgrade.deprecate.v4.WorkBasicAttributeEntity;
import com.fr.dp.upgrade.deprecate.v5.DeprecatedDevCatalogDAO;
import com.fr.dp.upgrade.help.MigrateHelp;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.session.HibernateQueryWrapper;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 补偿WorkBasicAttributeEntity的checkState到DataDevDetail
 **/
@Component
public class MigrateCheckState extends AbstractDevAdaptorAction {

    @Autowired
    private DeprecatedDevCatalogDAO dataDevCatalogDAO;

    @Override
    public DPVersion getVersion() {
        return DPVersion.V34;
    }

    /**
     * Left empty: this action changes no work file data.
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {

    }

    @Override
    public void doAction(DPVersion sourceVersion) {
        MigrateHelp.migrate(this::migrateCheckState);
    }

    private void migrateCheckState(DBSession session) throws Exception {
        // Selects rows of the WorkBasicAttributeStore namespace whose key starts with a double
        // quote followed by the current-version prefix, so only that version's attributes are
        // read.
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("namespace", "WorkBasicAttributeStore"))
                .addRestriction(RestrictionFactory.startWith("key", "\"" + PrefixHelper.prefix(VersionManager.CURRENT_VERSION)));

        DataColumn entityValue = new DataColumn("value");
        HibernateQueryWrapper query = session.createQuerySelect(PersistEntity.class, condition, new DataColumn[]{entityValue});
        List<Object> list = query.list();
        // Values that fail to parse or lack a work basic attribute are dropped; on duplicate ids
        // the later row wins, which also keeps toMap from throwing IllegalStateException.
        Map<String, WorkBasicAttributeEntity> workBasicAttributeEntityMap = list.stream().map(e -> JsonUtil.parseToObject((String) e, WorkBasicAttributeDO.class))
                .filter(workBasicAttributeDO -> workBasicAttributeDO != null && workBasicAttributeDO.getWorkBasicAttribute() != null)
                .collect(Collectors.toMap(WorkBasicAttributeDO::getId, WorkBasicAttributeDO::getWorkBasicAttribute, (oldValue, newValue) -> newValue));

        List<DataDevDetailDO> dataDevDetailDOS = dataDevCatalogDAO.getWithVersion(VersionManager.CURRENT_VERSION);

        for (DataDevDetailDO dataDevDetailDO : dataDevDetailDOS) {
            WorkBasicAttributeEntity workBasicAttributeEntity = workBasicAttributeEntityMap.get(dataDevDetailDO.getId());
            // Details with no matching attribute or a null checkState are left as they are and not
            // written.
            if (workBasicAttributeEntity != null && workBasicAttributeEntity.getCheckState() != null) {
                dataDevDetailDO.setCheckState(workBasicAttributeEntity.getCheckState());
                dataDevCatalogDAO.put(dataDevDetailDO);
            }
        }
    }
}
