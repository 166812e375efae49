/*
 * Interface fields are implicitly public static final, so PIPELINE_ROOT_ID is a compile-time
 * constant shared by every user.
 */
package com.fr.dp.infrastructure;

public interface PipelineConstants {

    String PIPELINE_ROOT_ID = "_PIPELINE_ROOT_CATALOG_";

}
