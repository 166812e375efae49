/*
 * Serves public-dataset queries by delegating to two injected remote BI services and converting
 * their responses into this module's beans. Catalog requests go to the catalog service with a
 * fixed view permission. BIResponseBeanUtil then applies the caller's permission, table type and
 * database mode as local filters. Connection and table info are converted one-to-one, while column
 * metadata goes through one of two converters chosen by needRelation.
 */
package com.fr.dp.publicdata.fdl.service.imp;

import com.solberix.burger.api.response.publicdata.FieldMetaBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.interfaces.domain.beans.BITableConnectionInfoBean;
import com.fr.dp.interfaces.domain.beans.PublicDatasetCatalogBean;
import com.fr.dp.interfaces.domain.beans.PublicDatasetTableBean;
import com.fr.dp.interfaces.domain.valueobjects.DBMode;
import com.fr.dp.interfaces.domain.valueobjects.PublicDataPermission;
import com.fr.dp.interfaces.domain.valueobjects.PublicTableType;
import com.fr.dp.publicdata.bi.convertor.BI2FDLDataConvertor;
import com.fr.dp.publicdata.bi.rmi.BIDataCatalogService;
import com.fr.dp.publicdata.bi.rmi.BITableService;
import com.fr.dp.publicdata.fdl.service.PublicDataService;
import com.fr.dp.publicdata.fdl.utils.BIResponseBeanUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

@Service
public class PublicDataServiceImpl implements PublicDataService {

    @Autowired
    private BIDataCatalogService catalogService;
    @Autowired
    private BITableService biTableService;

    @Override
    public PublicDatasetCatalogBean getPublicDatasetRootCatalog(String userId, String packId, PublicDataPermission permission, PublicTableType tableType, DBMode dbMode) {
        // The remote call always asks with VIEW. The caller's permission is only used afterwards,
        // where EDITOR drops tables not marked editable.
        return BIResponseBeanUtil.convert(catalogService.getPublicDatasetRootCatalog(userId,packId,PublicDataPermission.VIEW),tableType,dbMode,permission);
    }

    @Override
    public PublicDatasetCatalogBean getPublicDatasetCatalog(String userId, String parentId,String packId, PublicDataPermission permission, PublicTableType tableType, DBMode dbMode) {
        return BIResponseBeanUtil.convert(catalogService.getPublicDatasetCatalog(userId,parentId,packId,PublicDataPermission.VIEW),tableType,dbMode,permission);
    }

    @Override
    public BITableConnectionInfoBean getDBTableConnectionInfo(String packId, String tableId) {
        return BIResponseBeanUtil.convert( catalogService.getDBTableConnectionInfo(packId, tableId));
    }

    @Override
    public PublicDatasetTableBean getPubicDataTableInfo(String tableId, String packId) {
        return  BIResponseBeanUtil.convert(catalogService.getPubicDataTableInfo(tableId, packId));
    }

    @Override
    public List<DialectMetaColumn> getColumnMetaData(String tableId, String packId, boolean needRelation) {
        // needRelation is also passed to the BI table service, so the fetched field list and the
        // converter chosen below follow the same flag.
        List<FieldMetaBean> fieldMetaBeans = biTableService.getTableMetaData(tableId,packId,needRelation).getFields();
        // true uses the BI-engine conversion and false the business conversion of the same field
        // beans.
        if(needRelation) {
            return BI2FDLDataConvertor.convertMetaDataFromBIEngine(fieldMetaBeans);
        }else{
            return BI2FDLDataConvertor.convertMetaDataFromBusiness(fieldMetaBeans);
        }
    }
}
