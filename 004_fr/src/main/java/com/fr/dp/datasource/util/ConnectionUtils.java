/*
 * Checks whether a connection's reported database product is one its datasource type expects,
 * leaning toward acceptance when information is missing.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;

public class ConnectionUtils {

    public static boolean isConnectionTypeAndRealDatabaseProductMatched(RdbmsDatasource datasource, DatabaseProductInfo databaseProductInfo) {
        if (databaseProductInfo == null) {
            return true;
        }

        List<String> expectedDatabaseProductNames = datasource.getExpectedDatabaseProductNames();
        String productName = databaseProductInfo.getProductName();

        // Matching is exact and case-sensitive; a null or empty expected list accepts any product,
        // as does absent product info.
        if (CollectionUtils.isNotEmpty(expectedDatabaseProductNames)) {
            return expectedDatabaseProductNames.contains(productName);
        }

        return true;
    }
}
