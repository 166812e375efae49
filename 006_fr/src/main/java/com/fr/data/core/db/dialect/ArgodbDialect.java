/*
 * Makes a dialect based on the Hive dialect that swaps in its own executors for fetching column
 * information and BI column info.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.bifetchcolumninfo.ArgodbBIFetchColumnInfoExecutor;
import com.fr.data.core.db.dialect.base.key.fetchcolumninformation.ArgodbFetchColumnInformationExecutor;

public class ArgodbDialect extends HiveDialect {

    /**
     * The constructor is package-private, so only classes in this package can create the dialect.
     */
    ArgodbDialect() {
        putExecutor(DialectKeyConstants.FETCH_COLUMN_INFORMATION_KEY, new ArgodbFetchColumnInformationExecutor());
        putExecutor(DialectKeyConstants.DIALECT_BI_FETCH_COLUMN_INFO_KEY, new ArgodbBIFetchColumnInfoExecutor());
    }

}
