/*
 * Holds the string ids shared by the pipeline authorization classes.
 */
package com.fr.dp.auth;

public interface PipelineAuthConstant {

    String PIPELINE_MANAGE_ID = "DP_PIPELINE_MANAGEMENT";

    String PIPELINE_TEXT = "FDL_DataDev_Prep_Pipeline_Authority";
}
