/*
 * Supplies the app data service settings to the generic AbstractWorkNumberChecker through its
 * protected hooks. These hooks give the license limit, the namespace and persistent class of the
 * stored records, how each record's JSON value is parsed, and which parsed catalog nodes pass the
 * filter. getFailReason builds the reason, remind and two check-item keys used when the limit is
 * exceeded.
 */
package com.fr.dp.license.check;

import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceAppCatalogDO;
import com.fr.dp.service.catalog.domain.entity.DataServiceCatalogPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.regist.License;
import com.fr.regist.failrecord.RegisterFailReason;

/**
 * Description: 应用服务数量限制
 */
public class ServiceAppNumberChecker extends AbstractWorkNumberChecker<DataServiceCatalogPersistEntity, DataServiceAppCatalogDO> {
    /**
     * This is the only instance, since the constructor is private.
     */
    public static final ServiceAppNumberChecker INSTANCE = new ServiceAppNumberChecker();

    private ServiceAppNumberChecker() {
    }

    @Override
    protected int taskCapacity(License license) {
        // Reads FDL_SERVICE_APP from the license passed in, with 1 as the fallback, so a license
        // lacking the key yields a capacity of 1.
        return license.getInt("FDL_SERVICE_APP", 1);
    }

    @Override
    protected String namespace() {
        return "DataServiceAppCatalogDO";
    }

    @Override
    protected Class<DataServiceCatalogPersistEntity> persistClass() {
        // ServiceApiNumberChecker uses this same persistent class; only the namespace differs
        // between the two.
        return DataServiceCatalogPersistEntity.class;
    }

    @Override
    protected boolean filterEntity(DataServiceAppCatalogDO catalogDO) {
        // Only nodes of type ENTITY that are also valid pass the filter.
        return NodeType.ENTITY == catalogDO.getType() && catalogDO.isValid();
    }

    @Override
    protected DataServiceAppCatalogDO parseObject(DataServiceCatalogPersistEntity entity) {
        return JsonUtil.parseToObject(entity.getValue(), DataServiceAppCatalogDO.class);
    }

    @Override
    public RegisterFailReason getFailReason() {
        return RegisterFailReason.builder()
                .buildFailReason("FDL_Common_License_Service_App_Exceed_Limit_Reason")
                .buildRemind("FDL_Common_License_Service_App_Exceed_Limit_Remind")
                .buildCheckItems("FDL_Common_License_Service_App_Exceed_Limit_CheckItem_One",
                        "FDL_Common_License_Service_App_Exceed_Limit_CheckItem_Two")
                .build();
    }
}
