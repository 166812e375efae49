/*
 * Holds the management authority id and the home-page text key for data development.
 */
package com.fr.dp.auth;

public interface DataDevelopAuthConstant {

    String DATA_DEVELOP_MANAGE_ID = "DP_MANAGEMENT";

    String DATA_DEVELOP_TEXT = "FDL_DataDev_Prep_Default_Home_Page";
}
