/*
 * Tracks which data source and SQL are running and logs the time spent fetching. beforeOperation
 * and postOperation keep a stack of position records, so their calls must pair up. postFetchData
 * adds each interval since beforeFetchData to a running total, then logs and resets that total
 * when logging is valid and a record is present.
 */
package com.fr.log;

import com.fr.general.log.AbstractTimeLogger;
import com.fr.general.log.LoggerOutput;
import com.fr.general.log.TimeLoggerInfor;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.NameSpace;

import java.util.LinkedList;

/**
 * 取数时间日志记录器
 *
 */
public class FetchDataTimeLogger extends AbstractTimeLogger {

    /**
     * 上次记录的位置信息
     */
    private LinkedList<TimeLoggerInfor> timeLoggerInfors = new LinkedList();

    private long sqlTime;
    private boolean valid = true;

    public FetchDataTimeLogger() {
        setLogger(LoggerOutput.INFO);
    }

    public void beforeOperation(TimeLoggerInfor infor) {
        // The outgoing record may be null; LinkedList stores it, so the matching postOperation can
        // restore null.
        timeLoggerInfors.add(this.infor);
        this.infor = infor;
    }

    public void beforeOperation(String dsName, String sql){
        timeLoggerInfors.add(infor);
        NameSpace nameSpace = Calculator.getSavedSessionNameSpace();
        String sessionId = null;
        // The assignment sits inside the condition, which leaves the if body empty; a missing
        // namespace or an empty ID falls back to the empty string.
        if (nameSpace != null && StringUtils.isNotEmpty(sessionId = (String) nameSpace.getVariable("sessionID", null))){
        } else {
            sessionId = StringUtils.EMPTY;
        }

        infor = new TimeLoggerInfor(sessionId, TimeLoggerInfor.SQL, dsName, sql);
    }
    
    @Override
    public void postOperation() {
        // Throws NoSuchElementException if called more often than beforeOperation.
        infor =  timeLoggerInfors.removeLast();
    }

    public void beforeFetchData() {
        setStartTime(System.currentTimeMillis());
    }

    public void postFetchData(String sql) {
        countSqlTime(System.currentTimeMillis() - startTime);
        if (isValid()) {
            if(infor == null) {
                // Without a record, only this interval is reported and sqlTime is not reset.
                // Example: 30 ms here followed by a logged 20 ms fetch reports 50.
                FineLoggerFactory.getLogger().info("sql position infor is null, sql time：{} ms-" + sql, System.currentTimeMillis() - startTime);
            }else{
                infor.setSql(sql);
                logger.log(infor, sqlTime);
                clearSqlTime();
            }
        }
    }

    private void countSqlTime(long time) {
        sqlTime += time;
    }
    
    private void clearSqlTime() {
        sqlTime = 0;
    }


    /**
     * 判断是否执行记录方法
     *
     * @return 有效则返回true,反之返回false
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * 设置时间记录是否有效
     *
     * @param valid 有效为true,反之false
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setDsName(String dsName){
        if (infor != null){
            infor.setDsName(dsName);
        }
    }

    public void setSql(String sql){
        if (infor != null){
            infor.setSql(sql);
        }
    }
}
