/*
 * String keys naming the common operations, such as create, delete, update, run, start, pause,
 * online, offline, dirty-data handling and restore; each value starts with the FDL_Common_ prefix.
 */
package com.fr.dp.operate;

public interface FDLOperateConstants {

    String CREATE = "FDL_Common_Create";
    String DELETE = "FDL_Common_Delete";
    String UPDATE = "FDL_Common_Update";
    String UPLOAD = "FDL_Common_Upload";
    String CREATE_OR_UPDATE = "FDL_Common_Create_Or_Update";
    String RUN = "FDL_Common_Run";
    String TERMINATE = "FDL_Common_Terminate";
    String START = "FDL_Common_Start";
    String PAUSE = "FDL_Common_Pause";
    String EXPORT_DIRTY_DATA = "FDL_Common_Export_Dirty_Data";
    String OPEN = "FDL_Common_Open";
    String CLOSE = "FDL_Common_Close";
    String ONLINE = "FDL_Common_Online";
    String OFFLINE = "FDL_Common_Offline";
    String RE_SYNC = "FDL_Common_Re_Sync";
    String RETRY_DIRTY = "FDL_Common_Retry_Dirty";
    String IGNORE_DIRTY = "FDL_Common_Ignore_Dirty";

    /**
     * Unlike the other keys, this one carries a Recycle_Bin segment before the operation name.
     */
    String RESTORE = "FDL_Common_Recycle_Bin_Restore";
}
