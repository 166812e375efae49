/*
 * Maps each licensed product function to a marker and a locale key, and answers support questions
 * for it. Each constant wraps one FunctionPoint built in its constructor and forwards every
 * FunctionPoint method to that wrapped object, toString included. Markers 131 and 160 do not get
 * their own object. Both take the single instance held by the nested holder class, so
 * DATA_STREAM_GENERAL reports the marker and locale key of GENERAL_NODE.
 */
package com.fr.dp.license;

import com.fr.license.function.BaseFunctionPoint;
import com.fr.regist.FunctionPoint;

/**
 * @description 功能点VT
 */
public enum VT4DP implements FunctionPoint {

    /*节点*/
    GENERAL_NODE(131, "FDL_Common_Function_Point_General_Node"),
    SENIOR_NODE(132, "FDL_Common_Function_Point_Senior_Node"),
    DATA_TRANSFORM(133, "FDL_Common_Function_Point_Data_Transform"),
    SENIOR_DATA_TRANSFORM(134, "FDL_Common_Function_Point_Senior_Data_Transform"),
    DATA_SERVICE_GENERAL(135, "FDL_Common_Function_Point_Data_Service_General"),
    DATA_SERVICE_ADVANCED(136, "FDL_Common_Function_Point_Data_Service_Advanced"),


    /*流水线*/
    PIPELINE_TASK(137, "FDL_Common_Function_Point_Pipeline_Task"),
    PIPELINE_OPERATION_MAINTENANCE(138, "FDL_Common_Function_Point_Pipeline_Operation_Maintenance"),


    /*数据源*/
    BASIC_DATASOURCE(140, "FDL_Common_Function_Point_Basic_Datasource"),
    DATASOURCE_BIGDATA(141, "FDL_Common_Function_Point_Datasource_BigData"),
    DATASOURCE_NOSQL(142, "FDL_Common_Function_Point_Datasource_NoSQL"),
    DATASOURCE_FILE(143, "FDL_Common_Function_Point_Datasource_File"),
    DATASOURCE_PROTOCOL_FIXEDTIME(144, "FDL_Common_Function_Point_Datasource_Protocol_FixedTime"),
    DATASOURCE_APPLICATION_CONNECTOR_FIXEDTIME(145, "FDL_Common_Function_Point_Datasource_Application_Connector_FixedTime"),

    /*实时同步*/
    DATASOURCE_TIME_SERIES(146, "FDL_Common_Function_Point_Datasource_Time_Series"),
    MYSQL_BINLOG(147, "FDL_Common_Function_Point_Mysql_Binlog"),
    ORACLE_LOG_MINER(148, "FDL_Common_Function_Point_Oracle_Log_Miner"),
    SQL_SERVER_CDC(149, "FDL_Common_Function_Point_Sql_Server_Cdc"),
    POSTGRESQL_WAL2JSON(150, "FDL_Common_Function_Point_Postgresql_Wal2json"),
    DATASOURCE_MESSAGE_QUEUE(151, "FDL_Common_Function_Point_Message_Queue"),
    DATASOURCE_PROTOCOL_REALTIME(152, "FDL_Common_Function_Point_Datasource_Protocol_Realtime"),
    DATASOURCE_APPLICATION_CONNECTOR_REALTIME(153, "FDL_Common_Function_Point_Datasource_Application_Connector_Realtime"),

    DB2_CDC(155, "FDL_Common_Function_Point_Db2_Cdc"),
    SAP_HANA_CDC_TRIGGER_V1(156, "FDL_Common_Function_Point_SAP_HANA_TriggerV1"),

    /**
     * 数据管理与治理
     */
    DATACENTER_MANAGEMENT(157, "FDL_Common_Function_Point_Datacenter_Management"),
    DATA_LINEAGE(158, "FDL_Common_Function_Point_Data_Lineage"),

    /*定时计划*/
    SCHEDULE_PLAN(159, "FDL_Common_Function_Point_Schedule_Plan"),


    /**
     * 数据流
     */
    DATA_STREAM_GENERAL(160, "FDL_Common_Function_Point_Data_Stream_General"),
    DATA_STREAM_ADVANCED(161, "FDL_Common_Function_Point_Data_Stream_Advanced")









    ;

    /**
     * 冗余功能点
     */
    static class TempBaseFunctionPoint {
        /**
         * Created once, when the nested class is first initialised. That happens in the
         * constructor of the first constant whose marker is 131.
         */
        private static final TempBaseFunctionPoint INSTANCE = new TempBaseFunctionPoint();
        /**
         * Built with marker 131 and the general-node key whichever constant asks for it, so the
         * shared object always answers as marker 131.
         */
        private final FunctionPoint functionPoint = new BaseFunctionPoint(131, "FDL_Common_Function_Point_General_Node");
        private TempBaseFunctionPoint(){};
        public static TempBaseFunctionPoint getINSTANCE() {
            return INSTANCE;
        }
        public FunctionPoint getFunctionPoint() {
            return functionPoint;
        }
    }

    private final FunctionPoint functionPoint;

    /**
     * The localKey argument is ignored for the shared markers. For example,
     * DATA_STREAM_GENERAL(160, ...) ends up with getMarker() returning 131.
     */
    VT4DP(int marker, String localKey) {
        // 131 与 160 共用同一个通用节点功能点
        if (marker == 131 || marker == 160) {
            functionPoint = TempBaseFunctionPoint.getINSTANCE().getFunctionPoint();
        } else {
            // Every other marker gets its own BaseFunctionPoint carrying the values from its
            // declaration.
            functionPoint = new BaseFunctionPoint(marker, localKey);
        }
    }

    @Override
    public int getMarker() {
        return functionPoint.getMarker();
    }

    @Override
    public String getLocaleKey() {
        return functionPoint.getLocaleKey();
    }

    @Override
    public boolean isSupport() {
        // Support is decided entirely by the wrapped object, so GENERAL_NODE and
        // DATA_STREAM_GENERAL always give the same answer.
        return functionPoint.isSupport();
    }

    @Override
    public void checkSupport() {
        functionPoint.checkSupport();
    }

    @Override
    public String toString() {
        // The text comes from the wrapped BaseFunctionPoint, not from the enum constant's name().
        return functionPoint.toString();
    }
}
