/*
 * Describes one timed step and formats it as the log message. The message holds an optional custom
 * prefix, the fixed duration text with its {} placeholder, a shortened id, the operation, target
 * and name, and any SQL details kept in a SqlInfor. The public constants are localized operation
 * labels resolved once when the class initializes, and SHEET_NAME is a plain key. Cloning copies
 * the SqlInfor too, so a copy's SQL can change without touching the original.
 */
package com.fr.general.log;

import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;

public class TimeLoggerInfor implements Cloneable{

    public static final String SQL = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_SQL_Fetch_Data");
    public static final String CAL = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Calculate");

    public static final String RENDER = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Render");
    public static final String AUTHORITY = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Authority");
    public static final String READ = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Read");

    public static final String CHART = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Chart");
    public static final String REPORT = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Report");
    public static final String WIDGET = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Widget");
    public static final String TEMPLATE = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Template");
    public static final String FILE = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_File");

    public static final String PARA = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Parameter");
    public static final String CELL = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Cell");
    public static final String AUTHORITY_CERTIFICATION = InterProviderFactory.getProvider().getLocText("Fine-Core_Time_Logger_Authority_Certification");
    public static final String SHEET_NAME = "sheetName";

    /**
     * LoggerOutput passes the elapsed milliseconds alongside this text as the argument for its {}
     * placeholder.
     */
    private static final String PREFIX = "duration: {}ms!";

    private String prefix;

    private String id;

    private String operation;

    private String operationTarget;

    private String name;

    private SqlInfor sqlInfor;

    public TimeLoggerInfor() {

    }

    /**
     * Starts with an empty SqlInfor so setDsName and setSql work; the no-argument constructor
     * leaves it null until setSqlInfor is called.
     */
    public TimeLoggerInfor(String id, String operation, String operationTarget, String name) {
        setId(id);
        setOperation(operation);
        setOperationTarget(operationTarget);
        setName(name);
        setSqlInfor(new SqlInfor());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationTarget(String operationTarget) {
        this.operationTarget = operationTarget;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDsName(String dsName) {
        sqlInfor.setDsName(dsName);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSql(String sql) {
        sqlInfor.setSql(sql);
    }

    public void setSqlInfor(SqlInfor sqlInfor) {
        this.sqlInfor = sqlInfor;
    }

    /**
     * Example: with no prefix, id "123456", operation "SQL", target "t", name "n", dsName "ds" and
     * sql "select 1", the result is "duration: {}ms![3456][SQL] t-n:ds select 1". Null fields
     * other than prefix print as "null", and the colon part is added only when the SqlInfor
     * renders non-empty.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(prefix)) {
            sb.append(prefix);
        }
        sb.append(PREFIX);
        sb.append("[").append(simpleId()).append("]")
                .append("[").append(operation).append("]")
                .append(" ").append(operationTarget).append("-").append(name);

        if (sqlInfor != null && StringUtils.isNotEmpty(sqlInfor.toString())) {
            sb.append(":").append(sqlInfor);
        }

        return sb.toString();
    }

    /**
     * Keeps the last four characters, so "123456" becomes "3456"; shorter, empty or null ids are
     * returned unchanged.
     */
    private String simpleId() {

        if (StringUtils.isNotEmpty(id)) {
            int temp = 4;
            if (id.length() >= temp) {
                return id.substring(id.length() - 4);
            }
        }

        return id;
    }

    /**
     * Requires sqlInfor to be set, as the four-argument constructor does.
     */
    public Object clone() throws CloneNotSupportedException {

        TimeLoggerInfor loggerInfor = (TimeLoggerInfor) super.clone();

        loggerInfor.setSqlInfor((SqlInfor) sqlInfor.clone());

        return loggerInfor;
    }
}
