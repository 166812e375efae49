/*
 * Supplies the internal data service API settings to the generic AbstractWorkNumberChecker through
 * its protected hooks. These hooks give the license limit, the namespace and persistent class of
 * the stored records, how each record's JSON value is parsed, and which parsed catalog nodes pass
 * the filter. getFailReason builds the reason, remind and two check-item keys used when the limit
 * is exceeded.
 */
package com.fr.dp.license.check;

import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceCatalogDO;
import com.fr.dp.service.catalog.domain.entity.DataServiceCatalogPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.regist.License;
import com.fr.regist.failrecord.RegisterFailReason;

/**
 * Description: 对内数据服务API数量限制
 */
public class ServiceApiNumberChecker extends AbstractWorkNumberChecker<DataServiceCatalogPersistEntity, DataServiceCatalogDO> {

    /**
     * This is the only instance, since the constructor is private.
     */
    public static final ServiceApiNumberChecker INSTANCE = new ServiceApiNumberChecker();

    private ServiceApiNumberChecker() {
    }

    @Override
    protected int taskCapacity(License license) {
        // Reads FDL_SERVICE_API from the license passed in, with 5 as the fallback.
        return license.getInt("FDL_SERVICE_API", 5);
    }

    @Override
    protected String namespace() {
        return "DataServiceAPICatalogDO";
    }

    @Override
    protected Class<DataServiceCatalogPersistEntity> persistClass() {
        // ServiceAppNumberChecker uses this same persistent class; only the namespace differs
        // between the two.
        return DataServiceCatalogPersistEntity.class;
    }

    @Override
    protected boolean filterEntity(DataServiceCatalogDO catalogDO) {
        // Only nodes of type ENTITY that are also valid pass the filter.
        return NodeType.ENTITY == catalogDO.getType() && catalogDO.isValid();
    }

    @Override
    protected DataServiceCatalogDO parseObject(DataServiceCatalogPersistEntity entity) {
        return JsonUtil.parseToObject(entity.getValue(), DataServiceCatalogDO.class);
    }

    @Override
    public RegisterFailReason getFailReason() {
        return RegisterFailReason.builder()
                .buildFailReason("FDL_Common_License_Service_Api_Exceed_Limit_Reason")
                .buildRemind("FDL_Common_License_Service_Api_Exceed_Limit_Remind")
                .buildCheckItems("FDL_Common_License_Service_Api_Exceed_Limit_CheckItem_One",
                        "FDL_Common_License_Service_Api_Exceed_Limit_CheckItem_Two")
                .build();
    }
}
