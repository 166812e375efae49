/*
 * Declares lookups against a BI server for public dataset catalogs, table connection details and
 * table info, each addressed by a connection name. The catalog calls also take a user id and a
 * permission, and the implementation uses the permission to choose between edit and read
 * endpoints.
 */
package com.fr.dp.publicdata.bi.rmi;

import com.solberix.burger.api.response.publicdata.TableConfigBean;
import com.solberix.burger.api.response.publicdata.folders.PublicDataCatalogBean;
import com.solberix.burger.api.response.publicdata.folders.PublicDataTableBean;
import com.fr.dp.interfaces.domain.valueobjects.PublicDataPermission;

public interface BIDataCatalogService {

    PublicDataCatalogBean getPublicDatasetRootCatalog(String userId, String connName, PublicDataPermission permission);

    PublicDataCatalogBean getPublicDatasetCatalog(String userId, String packId, String connName, PublicDataPermission permission);

    TableConfigBean getDBTableConnectionInfo(String tableId, String connName);

    PublicDataTableBean getPubicDataTableInfo(String tableName, String connName);

}
