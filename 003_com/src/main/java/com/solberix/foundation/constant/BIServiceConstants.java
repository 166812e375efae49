/*
 * Holds "bi_"-prefixed string keys naming a table-name service, item lock status, lock session,
 * unlock status and chart status.
 */
package com.solberix.foundation.constant;

public class BIServiceConstants {
    public static final String TABLE_NAME_SERVICE = "bi_table_name";

    public static final String ITEM_LOCK_STATUS = "bi_item_lock_status";
    public static final String ITEM_LOCK_SESSION = "bi_item_lock_session";
    public static final String ITEM_UNLOCK_STATUS = "bi_item_unlock_status";


    public static final String CHART_STATUS_SERVICE = "bi_chart_status";


}
