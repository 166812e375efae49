/*
 * Constant identifiers and a text key for data service authority management, shared as interface
 * fields.
 */
package com.fr.dp;

public interface DataServiceAuthConstant {
    String DATA_SERVICE_MANAGE_ID = "DP_SERVICE_MANAGEMENT";
    String DATA_SERVICE_TEXT = "FDL_DataDev_Prep_Service_Authority";
    String DATA_SERVICE_APP_MANAGE_ID = "DP_SERVICE_APP_MANAGEMENT";
}
