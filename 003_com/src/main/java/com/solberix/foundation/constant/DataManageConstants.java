/*
 * Gathers a lock namespace, cache and progress keys, time spans, status and result codes, and
 * module details as static constants in small nested classes. The progress stages appear twice, as
 * text keys in PROGRESS_DESCRIPTION and as float weights in PROGRESS_WEIGHT, with the same field
 * name for each stage in both.
 */
package com.solberix.foundation.constant;

public class DataManageConstants {
    public static final String LOCK_NAMESPACE = "DataManage-Lock";
    public static final String REDIS_PROGRESS_CACHE_KEY = "DataManageProgress";
    public static final String PROGRESS_DESCRIPTION_KEY = "ProgressDescription";
    public static final String PROGRESS_PERCENT_KEY = "ProgressPercent";

    public static final String EXCEL_EXPORT_NAME = "DataManage";

    public static final int DEFAULT_PAST_DAYS = 30;
    /**
     * The L on the last factor makes the product long: 24*60*60 is the int 86,400, and times 1000L
     * it gives 86,400,000. Multiplying by DEFAULT_PAST_DAYS gives 2,592,000,000, which fits only
     * because the product stays long; in int arithmetic it would overflow.
     */
    public static final long ONE_DAY_TIMESTAMP = 24 * 60 * 60 * 1000L;

    public static final int PROGRESS_DIVISOR = 91;

    public static class CheckStatus {
        public static final int PREPARED = 0;
        /**
         * RUNNING is the only negative code in this group, set below PREPARED at 0.
         */
        public static final int RUNNING = -1;
    }

    public static class SelectStatus {
        public static final int DIRECT = 1;
        public static final int INVERSE = 2;
    }

    public static class PROGRESS_DESCRIPTION {
        public static final String PREPARE_METADATA = "BI-Tool_Data_Manage_Progress_Prepare_Metadata";
        public static final String TABLE_CHECK = "BI-Tool_Data_Manage_Progress_Table_Check";
        public static final String USER_DETAIL_QUERY = "BI-Tool_Data_Manage_Progress_User_Detail_Query";
        public static final String FILE_PERSIST = "BI-Tool_Data_Manage_Progress_File_Persist";

        public static final String DONE = "";
    }

    public static class PROGRESS_WEIGHT {
        /**
         * The four stage weights add up to 0.99 (0.15 + 0.7 + 0.1 + 0.04); as floats each is
         * stored only approximately, so computed sums can differ in the last digits.
         */
        public static final float PREPARE_METADATA = 0.15f; // 数据准备
        public static final float TABLE_CHECK = 0.7f; // 核对表信息
        public static final float USER_DETAIL_QUERY = 0.1f; // 用户详情查询
        public static final float FILE_PERSIST = 0.04f;

        public static final float DONE = 0.0f;
    }

    public static class ActionResult {
        /**
         * Results run 1 to 3, so no result code uses 0.
         */
        public static final int SUCCESS = 1;
        public static final int PARTLY_SUCCESS = 2;
        public static final int FAIL = 3;
    }

    public static class SIZE_UNIT {
        public static final String MB = "MB";
        public static final String KB = "KB";
    }

    public static class MODULE_INFO {
        public static final String ID = "decision-management-bi-data-manage";
        public static final String NAME = "BI-Tool_Data_Manage_Title";
        public static final int INDEX = 500;
    }
}
