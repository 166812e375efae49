/*
 * Defines session attribute names, a session group name, three integer timeouts and, in CONTEXT,
 * upper-case context keys.
 */
package com.solberix.foundation.constant;

public class FineSessionConstants {
    public static final String SESSION_ID_KEY = "subjectEditSessionId";
    public static final String EDIT_KEY_ID_KEY = "editKeyId";
    public static final String SESSION_FIRST_ENTER = "firstEnterSubjectEditSession";
    public static final String SUBJECT_EDIT_GROUP = "SubjectEdit";
    public static final int SUBJECT_EDIT_SESSION_TIMEOUT = 30;
    public static final int BUSINESS_CACHE_TIMEOUT = 5;
    /**
     * No unit is given for these timeouts; CACHE_REFRESH_TIMEOUT is -1, the only negative value
     * beside the positive 30 and 5.
     */
    public static final int CACHE_REFRESH_TIMEOUT = -1;

    public static final class CONTEXT {
        /**
         * Each value is the field name without its _KEY suffix, e.g. "SAVE_TABLE_THREAD";
         * UNPERSISTED_ITEM has no suffix.
         */
        public static final String SAVE_TABLE_THREAD_KEY = "SAVE_TABLE_THREAD";
        public static final String MODIFY_ITEM_KEY = "MODIFY_ITEM";
        public static final String SOURCE_EXCEL_LOADED_KEY = "SOURCE_EXCEL_LOADED";
        public static final String SOURCE_EXCEL_VERSION_KEY = "SOURCE_EXCEL_VERSION";
        public static final String SUBJECT_ID_KEY = "SUBJECT_ID";
        public static final String PIC_ATTACHMENT_KEY = "PIC_ATTACHMENT";
        public static final String UNPERSISTED_ITEM = "UNPERSISTED_ITEM";
    }
}
