/*
 * Interface fields are implicitly public static final. So these group names are compile-time
 * constants that can serve as WebParam parentGroup or currentGroup values, which must be constant
 * expressions.
 */
package com.solberix.config;

/**
 * 最外层group：基本参数
 * parentGroup：参数二级分组
 * CurrentGroup：参数三级分组
 */
public interface WebParamKey {
    //二级分组
    String BI_NORMAL_PARAM = "BI-Basic_Normal_Param";
    String BI_RESTRICTION_PARAM = "BI-Basic_Restriction_Param";

    //三级分组
    String BI_DATA_ACCESS_RESTRICTIONS = "BI-Data_Access_Restrictions";
    String BI_QUERY_CALCULATION_RESTRICTIONS = "BI-Query_Calculation_Restrictions";
    String BI_DATA_UPDATE_RESTRICTIONS = "BI-Data_Update_Restrictions";
    String BI_EXPORT_RESOURCE_RESTRICTIONS = "BI-Export_Resource_Restrictions";
    String BI_FUNCTION_PARAM = "BI-Basic_Function_Param";
    String BI_DATA_UPDATE_PARAM = "BI-Basic_Data_Update_Param";
}
