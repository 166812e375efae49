/*
 * Closes a DPResultSet, treating null as nothing to close and turning an IOException into a
 * FineDPException with RESULT_CLOSE_ERROR.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.exception.FineDPException;

import java.io.IOException;

public class DBUtils {

    /**
     * 关闭ResultSet
     * @param resultSet
     */
    public static void closeResultSet(DPResultSet resultSet) {
        try {
            if (resultSet == null) {
                return;
            }
            resultSet.close();
        } catch (IOException e) {
            throw FineDPException.asException(DBErrorCode.RESULT_CLOSE_ERROR, e);
        }
    }
}
