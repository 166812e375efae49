/*
 * Reads public dataset catalogs and table details from a BI server through the shared HTTP base.
 * Catalog lookups are GETs whose path depends on the permission. They carry the caller's user id,
 * which picks the token user when connName is empty. Table lookups are POSTs of a TableIdBean with
 * no user id.
 */
package com.fr.dp.publicdata.bi.rmi.imp;

import com.solberix.burger.api.response.publicdata.TableConfigBean;
import com.solberix.burger.api.response.publicdata.folders.PublicDataCatalogBean;
import com.solberix.burger.api.response.publicdata.folders.PublicDataTableBean;
import com.fr.dp.interfaces.domain.beans.TableIdBean;
import com.fr.dp.interfaces.domain.valueobjects.PublicDataPermission;
import com.fr.dp.publicdata.bi.rmi.BIDataCatalogService;
import com.fr.third.springframework.stereotype.Service;

import org.jetbrains.annotations.NotNull;

@Service
public class BIDataCatalogServiceImpl extends AbstractBIHttpConnection implements BIDataCatalogService {

    /**
     * Only EDITOR selects the edit endpoint; any other permission, null included, gets the
     * read-only folder list.
     */
    @Override
    public PublicDataCatalogBean getPublicDatasetRootCatalog(String userId, String connName, PublicDataPermission permission) {
        String urlSuffix;
        if (PublicDataPermission.EDITOR == permission) {
            urlSuffix = "/public/data/edit/packs/folders";
        } else {
            urlSuffix = "/public/data/packs/folders";
        }
        return getPublicDatasetCatalogBean(userId, urlSuffix, connName);
    }

    /**
     * packId goes into the path as given: EDITOR with packId p1 gives
     * /public/data/edit/conf/packs/p1, and any other permission gives /public/data/conf/packs/p1.
     */
    @Override
    public PublicDataCatalogBean getPublicDatasetCatalog(String userId, String packId, String connName, PublicDataPermission permission) {
        String urlSuffix;
        if (PublicDataPermission.EDITOR == permission) {
            urlSuffix = String.format("/public/data/edit/conf/packs/%s", packId);
        } else {
            urlSuffix = String.format("/public/data/conf/packs/%s", packId);
        }
        return getPublicDatasetCatalogBean(userId, urlSuffix, connName);
    }

    /**
     * Posts the table id wrapped in a TableIdBean and parses the reply's data as the table's
     * connection configuration.
     */
    @Override
    public TableConfigBean getDBTableConnectionInfo(String tableId, String connName) {
        String urlSuffix = "/public/data/table/details";
        TableIdBean tableIdBean = new TableIdBean(tableId);
        String errorMessage = "failed to get dbTable connectionInfo from bi";
        return executeTableOperation(tableIdBean, postOperation, connName, null, urlSuffix, TableConfigBean.class, errorMessage);
    }

    /**
     * The table name travels in the same TableIdBean used for table ids elsewhere.
     */
    @Override
    public PublicDataTableBean getPubicDataTableInfo(String tableName, String connName) {
        String urlSuffix = "/public/data/table/info";
        TableIdBean tableIdBean = new TableIdBean(tableName);
        String errorMessage = "failed to get public dataset table info from bi";
        return executeTableOperation(tableIdBean, postOperation, connName, null, urlSuffix, PublicDataTableBean.class, errorMessage);
    }

    /**
     * Shared GET for both catalog paths; the reply's data is parsed as PublicDataCatalogBean, and
     * the user id is passed through for the token.
     */
    @NotNull
    private PublicDataCatalogBean getPublicDatasetCatalogBean(String userId, String urlSuffix, String connName) {
        String errorMessage = "failed to get public dataset catalog from bi";
        return executeTableOperation(null, getOperation, connName, userId, urlSuffix, PublicDataCatalogBean.class, errorMessage);
    }

}
