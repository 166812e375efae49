/*
 * Declares the catalog and table-metadata lookups over shared public datasets. Callers browse the
 * root or a child folder, filtered by permission, table type and database mode, then fetch a
 * table's connection details, descriptive info or column metadata.
 */
package com.fr.dp.publicdata.fdl.service;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.interfaces.domain.beans.BITableConnectionInfoBean;
import com.fr.dp.interfaces.domain.beans.PublicDatasetCatalogBean;
import com.fr.dp.interfaces.domain.beans.PublicDatasetTableBean;
import com.fr.dp.interfaces.domain.valueobjects.DBMode;
import com.fr.dp.interfaces.domain.valueobjects.PublicDataPermission;
import com.fr.dp.interfaces.domain.valueobjects.PublicTableType;

import java.util.List;

public interface PublicDataService {
    PublicDatasetCatalogBean getPublicDatasetRootCatalog(String userId, String packId,PublicDataPermission permission, PublicTableType tableType, DBMode dbMode);

    /**
     * The child lookup takes the same filters as the root lookup and adds the folder id in
     * parentId.
     */
    PublicDatasetCatalogBean getPublicDatasetCatalog(String userId, String parentId, String packId,PublicDataPermission permission, PublicTableType tableType, DBMode dbMode);

    BITableConnectionInfoBean getDBTableConnectionInfo(String packId, String tableId);

    PublicDatasetTableBean getPubicDataTableInfo(String tableId, String packId);

    List<DialectMetaColumn> getColumnMetaData(String tableId,String packId,boolean needRelation);
}
