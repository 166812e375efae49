/*
 * Enumerates the kinds of dirty-data errors. Each constant holds a type key, i18n keys for its
 * description, and a flag saying whether the type is shown separately. Constants built with the
 * three-key constructor have both a parameterized and a no-parameter description key, with
 * distinguish set to true. Constants built with the key-and-boolean constructor have only the
 * no-parameter key, leave the parameterized key null, and here all pass false. getDesc chooses the
 * key from the parameter list and resolves it through I18nUtil.
 */
package com.fr.dp.datasource.dirty;

import com.fr.dp.util.I18nUtil;

import java.util.List;

/**
 * @program: com.fr.dp.datasource.dirty
 * @description: 脏数据类体系
 * 1、新增脏数据类型，请先在该枚举类中添加，参数可根据需要进行声明，
 * 2、然后在对应数据源的脏数据提供方法中进行相应新增逻辑
 **/
public enum DirtyDataErrorType {

    /**
     * 目标表字段增加了唯一索引
     * 这里提供了带key和不带key的国际化
     */
    UNIQUE_VIOLATION("FDL_Datasource_Dirty_Data_Column_Unique_Violation",
            "FDL_Datasource_Dirty_Data_Column_Unique_Violation_Desc", "FDL_Datasource_Dirty_Data_Column_Unique_Violation_Desc_No_Key"),
    /**
     * 数据类型未匹配
     */
    COLUMN_TYPE_NOT_MATCH("Dec-Fdl_Pipeline_Dirty_Data_Column_Not_Match",
            "Dec-Fdl_Pipeline_Dirty_Data_Column_Not_Match_Desc", "Dec-Fdl_Pipeline_Dirty_Data_Column_Not_Match_Desc_No_Key"),

    /**
     * 数据过长
     */
    DATA_TOO_LONG("Dec-Fdl_Pipeline_Dirty_Data_Too_length",
            "Dec-Fdl_Pipeline_Dirty_Data_Too_length_Desc", "Dec-Fdl_Pipeline_Dirty_Data_Too_length_Desc_No_Key"),

    /**
     * 目标字段缺失
     */
    TARGET_COLUMN_NOT_EXIST("Dec-Fdl_Pipeline_Dirty_Data_Target_Column_Not_Exist",
            "Dec-Fdl_Pipeline_Dirty_Data_Target_Column_Not_Exist_Desc", "Dec-Fdl_Pipeline_Dirty_Data_Target_Column_Not_Exist_Desc_No_Key"),

    /**
     * 目标表字段非空
     */
    TARGET_COLUMN_NOT_NULL("Dec-Fdl_Pipeline_Dirty_Data_Target_Column_Not_Null",
            "Dec-Fdl_Pipeline_Dirty_Data_Target_Column_Not_Null_Desc", "Dec-Fdl_Pipeline_Dirty_Data_Target_Column_Not_Null_Desc_No_Key"),

    /**
     * 内库找不到表/内库无内容
     */
    TARGET_TABLE_NOT_EXIST("Dec-Fdl_Pipeline_Dirty_Data_Target_Table_Not_Exist",
            "Dec-Fdl_Pipeline_Dirty_Data_Target_Table_Not_Exist_Desc", "Dec-Fdl_Pipeline_Dirty_Data_Target_Table_Not_Exist_Desc_No_Key"),

    /**
     * 目标数据库连接失败
     */
    TARGET_DATASOURCE_ERROR("Dec-Fdl_Pipeline_Dirty_Data_Target_Datasource_Unavailable",
            "Dec-Fdl_Pipeline_Dirty_Data_Target_Datasource_Unavailable_Desc", false),

    /**
     * 目标表无该表授权
     */
    WRITE_PERMISSION_DENIED("Dec-Fdl_Pipeline_Dirty_Data_Target_Permission_Denied",
            "Dec-Fdl_Pipeline_Dirty_Data_Target_Permission_Denied_Desc", "Dec-Fdl_Pipeline_Dirty_Data_Target_Permission_Denied_Desc_No_Key"),

    /**
     * kafka写出错
     */
    KAFKA_WRITER_ERROR("Dec-Fdl_Pipeline_Dirty_Data_Target_Kafka_Write_Error",
            "Dec-Fdl_Pipeline_Dirty_Data_Target_Kafka_Write_Error_Desc", false),

    /**
     * 全量同步写出错
     */
    FULL_SYNC_ERROR("Dec-Fdl_Pipeline_Dirty_Data_Target_Full_Sync_Error",
            "Dec-Fdl_Pipeline_Dirty_Data_Target_Full_Sync_Error_Desc", false),

    /**
     * 其他情况
     */
    OTHER("Dec-Fdl_Pipeline_Dirty_Data_Target_Others",
            "Dec-Fdl_Pipeline_Dirty_Data_Target_Others_Desc", false),
    /**
     * Kafka日志过期
     */
    KAFKA_EXPIRED("Dec-Fdl_Pipeline_Dirty_Data_Kafka_Expired",
            "Dec-Fdl_Pipeline_Dirty_Data_Target_Kafka_Expired_Desc", false),
    ;


    private final String typeKey;
    /**
     * Only the three-key constructor sets this; constants built with the boolean constructor leave
     * it null.
     */
    private final String paramsDescKey;
    private final String noParamsDescKey;
    /**
     * Set to true by the three-key constructor; every constant that uses the boolean constructor
     * passes false.
     */
    private final boolean distinguish;

    /**
     * 构造函数
     *
     * @param type 类型编码
     */
    DirtyDataErrorType(String type, String paramsDescKey, String noParamsDescKey) {
        // Delegates with distinguish set to true.
        this(type, paramsDescKey, noParamsDescKey, true);
    }

    DirtyDataErrorType(String type, String descKey, boolean distinguish) {
        // Puts descKey in the no-parameter slot and null in the parameterized slot, so these types
        // only have a key to resolve when getDesc is called with null or empty params.
        this(type, null, descKey, distinguish);
    }

    /**
     * 脏数据枚举
     *
     * @param type           类型编码
     * @param paramsDescKey  有参数的脏数据错误信息描述
     * @param noParamsDescKey 无参数的脏数据错误信息描述
     * @param distinguish    是否能够细分展示，如果为false，在展示时可以整合到其他脏数据类型中。
     */
    DirtyDataErrorType(String type, String paramsDescKey, String noParamsDescKey, boolean distinguish) {
        this.typeKey = type;
        this.paramsDescKey = paramsDescKey;
        this.noParamsDescKey = noParamsDescKey;
        this.distinguish = distinguish;
    }

    public String getTypeKey() {
        return typeKey;
    }

    /**
     * 将脏数据类型枚举中国际化key和参数拼成对应的错误信息
     * @return 国际化错误信息
     */
    public String getDesc(List<String> params) {
        // Null and empty lists both fall through to the no-parameter key. For example,
        // UNIQUE_VIOLATION with a one-element list formats its _Desc key with one argument, while
        // getDesc(null) uses its _Desc_No_Key key.
        if (params != null && !params.isEmpty()) {
            // The list becomes a String[] varargs array that fills the placeholders of the
            // localized template.
            return I18nUtil.getLocText(paramsDescKey, params.toArray(new String[0]));
        }
        return I18nUtil.getLocText(noParamsDescKey);
    }

    /**
     * 是否能够细分展示
     *
     * @return true能够细分，false反之
     */
    public boolean getDistinguish() {
        return distinguish;
    }
}
