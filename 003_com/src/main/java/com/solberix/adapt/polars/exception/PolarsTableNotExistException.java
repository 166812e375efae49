/*
 * Unchecked exception whose localized message template is looked up once at class load and filled
 * with the missing table's name.
 */
package com.solberix.adapt.polars.exception;

import com.fr.locale.InterProviderFactory;

public class PolarsTableNotExistException extends RuntimeException {
    private static final String msg = InterProviderFactory.getProvider().getLocText(
            "BI-Spider_Exception_DsTable_Data_NotExist");

    public PolarsTableNotExistException(String tableName) {
        super(String.format(msg, tableName));
    }
}
