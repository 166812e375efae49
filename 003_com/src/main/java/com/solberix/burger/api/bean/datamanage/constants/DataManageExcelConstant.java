/*
 * Gathers string constants, each built from the fully qualified name of DataManageExcelHelper
 * followed by '#' and a suffix. The first seventeen differ only in that suffix. The last three end
 * in Convert and sit in a separate block. The values are plain text, not compiled references, so
 * renaming or moving that helper class, which lives in another package, leaves these strings
 * unchanged; they would have to be edited by hand to keep matching it.
 */
package com.solberix.burger.api.bean.datamanage.constants;

public class DataManageExcelConstant {
    /**
     * Each value must stay unique: two constants with the same text could not be told apart when
     * compared by value.
     */
    public static final String TRANSFER_NAME = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#transferName";
    public static final String ENGINE_TYPE = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#engineType";
    public static final String CREATOR_NAME = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#creatorName";
    public static final String PATH = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#path";
    public static final String CREATE_TIME = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#createTime";
    public static final String VISIT_COUNT = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#visitCount";
    public static final String OTHER_LAST_USE_TIME = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#otherLastUseTime";
    public static final String LAST_DATA_TIME = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#lastDataTime";
    public static final String UPDATE_MODE = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#updateMode";
    public static final String DATA_SPACE = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#dataSpace";
    public static final String SIZE_UNIT = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#sizeUnit";
    public static final String USER_COUNT = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#userCount";
    public static final String INHERIT = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#inherit";
    public static final String DATE = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#date";
    public static final String TOTAL_COUNT = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#totalCount";
    public static final String PAST_DAYS = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#pastDays";
    public static final String CONSANGUINITY_LEVEL = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#consanguinityLevel";

    /**
     * Only the Convert suffix separates these three values from related plain keys such as
     * ENGINE_TYPE, UPDATE_MODE and INHERIT, so a suffix must not be shortened to match its plain
     * counterpart.
     */
    public static final String ENGINE_TYPE_CONVERT = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#engineTypeConvert";
    public static final String UPDATE_MODE_CONVERT = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#updateModeConvert";
    public static final String INHERIT_STATUS_CONVERT = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#inheritStatusConvert";
}
