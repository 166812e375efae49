/*
 * Holds the SQL templates and fixed values shared by the SAP HANA trigger-based change reader and
 * its checkers. Templates containing %s are filled by String.format, and schema lists arrive as
 * comma-separated quoted names such as 'A', 'B'. The copy template uses #NAME# markers instead,
 * which String.format leaves untouched.
 */
package com.fr.dp.datasource.ri.reader.trigger;

import com.fr.dp.util.I18nUtil;
import com.fr.third.guava.collect.ImmutableSet;

import java.util.Set;

public class SAPHanaTriggerConstants {


    public static final String GET_TABLES_LAST_MODIFY_TIME_SQL_TEMPLATE =
            "SELECT SCHEMA_NAME, TABLE_NAME, LAST_MODIFY_TIME\n" +
                    "FROM M_TABLE_STATISTICS\n" +
                    "WHERE SCHEMA_NAME IN (%s)";

    public static final String GET_TABLES_SQL_TEMPLATE =
            "SELECT SCHEMA_NAME, TABLE_NAME FROM TABLES WHERE SCHEMA_NAME IN (%s)";

    /**
     * The doubled percent signs come out of formatting as single ones, giving LIKE '%_FDL_%'. In
     * LIKE, the underscores also match any single character.
     */
    public static final String TRIGGER_INVALIDATION_CHECK_SQL_TEMPLATE =
            "SELECT SUBJECT_TABLE_SCHEMA, SUBJECT_TABLE_NAME, TRIGGER_NAME\n" +
            "FROM TRIGGERS\n" +
            "WHERE IS_VALID = 'FALSE'\n" +
            "  AND TRIGGER_NAME LIKE '%%_FDL_%%'\n" +
            "  AND SUBJECT_TABLE_SCHEMA IN (%s)";

    /**
     * 将基础变化表中的数据复制到实时变化表, 并记录复制时间
     */
    public static final String COPY_TO_REAL_CHANGE_TABLE_SQL_TEMPLATE =
            "INSERT INTO #QUOTED_FULL_REAL_CHANGE_TABLE_NAME#(__$BASE_CHANGE_ID, __$CHANGE_TIME, __$OPERATION, __$TRANSACTION_ID,\n" +
            "                                                  #SOURCE_CAPTURE_COLUMN_NAMES#, __$COPY_TIME)\n" +
            "SELECT __$BASE_CHANGE_ID, __$CHANGE_TIME, __$OPERATION, __$TRANSACTION_ID,\n" +
            "       #SOURCE_CAPTURE_COLUMN_NAMES#, #COPY_TIME# AS __$COPY_TIME\n" +
            "FROM #QUOTED_FULL_BASE_CHANGE_TABLE_NAME#\n" +
            "ORDER BY __$TRANSACTION_ID, __$BASE_CHANGE_ID";

    /**
     * Arguments in order are the base change table, the real change table and the copy time. Only
     * base rows already copied with that exact copy time are deleted.
     */
    public static final String DELETE_FROM_BASE_TRIGGER_TABLE_SQL_TEMPLATE = "DELETE FROM %s WHERE __$BASE_CHANGE_ID IN (\n" +
            "    SELECT __$BASE_CHANGE_ID FROM %s WHERE __$COPY_TIME = %s\n" +
            ")";

    /**
     * 获取需要同步的变更数据
     */
    public static final String GET_CHANGE_DATA_SQL_TEMPLATE = "SELECT __$REAL_CHANGE_ID, __$CHANGE_TIME, __$OPERATION, %s FROM %s WHERE __$REAL_CHANGE_ID > %s";

    /**
     * These indexes follow the column order of GET_CHANGE_DATA_SQL_TEMPLATE: change id, change
     * time, operation, then the captured columns starting at position 4.
     */
    public static final int REAL_CHANGE_ID_COL_INDEX_IN_RESULT_SET = 1;

    public static final int CHANGE_TIME_COL_INDEX_IN_RESULT_SET = 2;

    public static final int OPERATION_COL_INDEX_IN_RESULT_SET = 3;

    /**
     * The first argument is the quoted table and the second a retention in seconds, subtracted
     * from the database's current timestamp.
     */
    public static final String CLEAN_UP_REAL_CHANGE_TABLE_SQL = "DELETE FROM %s\n" +
            "WHERE __$CHANGE_TIME < ADD_SECONDS(CURRENT_TIMESTAMP, -%s)";

    public static final String HANA_LOOP_READ_CDC_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_SAP_HANA_Loop_Read_Cdc_Step_Name");

    public static final String SAP_HANA_DATASOURCE_CONFIGURATION_HELP_LINK = "https://docs.vendor.example/doc-view-599.html?source=3";

    public static final Set<String> TRIGGER_V1_NOT_SUPPORT_TYPES = ImmutableSet.<String>builder()
            .add("TEXT")
            .add("BINTEXT")
            .add("ARRAY")
            .add("ST_GEOMETRY")
            .add("ST_POINT")
            .build();
}
