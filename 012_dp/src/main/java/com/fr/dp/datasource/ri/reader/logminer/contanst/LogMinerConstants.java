/*
 * Shared constants for the LogMiner reader. They include localized step names used as metric
 * labels, SCN interval sizes, the idle-round threshold, and codes for continued SQL and row
 * status. The step names are looked up once, when the interface is first initialized, so they use
 * the locale in effect at that moment.
 */
package com.fr.dp.datasource.ri.reader.logminer.contanst;

import com.fr.dp.util.I18nUtil;

public interface LogMinerConstants {

    String START_LOGMINER_SESSION_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_LogMiner_Start_Session_Step_Name");

    String HANDEL_LOGMINER_RESULT_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_LogMiner_Handel_Result_Step_Name");

    String END_LOGMINER_SESSION_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_LogMiner_End_Session_Step_Name");

    String PREPARE_NEXT_LOOP_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_LogMiner_Prepare_Next_Loop_Step_Name");

    String CALCULATE_NEXT_SCN_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_LogMiner_Calculate_Next_Scn_Step_Name");

    String GET_MAX_DISK_SCN_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_LogMiner_Get_Max_Disk_Scn_Step_Name");

    String LOGMINER_LOOP_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_LogMiner_Loop_Step_Name");

    /**
     * Default SCN interval size, with 5,000 as the change step and 50,000 as the upper bound
     * below.
     */
    int LOG_MINER_SCN_INTERVAL_SIZE_DEFAULT = 10_000;

    int LOG_MINER_SCN_INTERVAL_CHANGE_DEFAULT = 5000;

    int LOG_MINER_SCN_INTERVAL_SIZE_MAX = 50_000;

    String ADD_REDO_LOG_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_LogMiner_Add_Redo_Log_Step_Name");

    String INIT_MAX_SCN_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_LogMiner_Init_Max_Scn_Step_Name");

    String GET_SMALLEST_SCN_BY_TIME = I18nUtil.getLocText("FDL_Pipeline_LogMiner_Get_Smallest_Scn_By_Time");

    String GET_SMALLEST_SCN_AFTER_GAP_STEP_NAME = I18nUtil.getLocText(
            "FDL_Pipeline_LogMiner_Get_Smallest_Scn_After_Gap_Step_Name");

    /**
     * LogMinerRuntimeContext compares its counter with `>` against this value, so the limit is
     * exceeded only at the 11th consecutive round.
     */
    int NO_DATA_MINING_COUNT_THRESHOLD = 10;

    /**
     * 1 marks a row whose SQL text continues in following rows, and 0 marks the last piece.
     */
    interface ContinueSqlFlag {
        int FINISHED = 0;

        int NOT_FINISHED = 1;
    }

    /**
     * Held as strings, so comparisons must use equals against string values rather than numbers.
     */
    interface Status {
        String VALID = "0";
        String DICT_MISMATCH = "2";
    }
}
