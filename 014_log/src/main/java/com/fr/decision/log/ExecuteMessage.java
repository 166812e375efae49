/*
 * A persistence entity holding one template-access record, with each field stored in a column of
 * fine_record_execute. It has only plain getters and setters, with no validation or logic.
 */
package com.fr.decision.log;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 模板访问(执行)记录: 模板、操作类型、用户、耗时、内存与执行的sql
 */
@Entity
@Table(name = "fine_record_execute")
public class ExecuteMessage extends AbstractMessage {

    /**
     * A fixed value, so Java serialization checks this number rather than one computed from the
     * class's shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The field name differs from the column name; queries against the table must use "tname".
     */
    @Column(name = "tname")
    private String template;

    @Column(name = "displayName")
    private String displayName;

    @Column(name = "type")
    private int type;

    /**
     * param, userrole and sqlTime are declared with a length of 65536, larger than the other text
     * columns.
     */
    @Column(name = "param", length = 65536)
    private String param;

    @Column(name = "ip")
    private String ip;

    @Column(name = "username")
    private String username;

    @Column(name = "userrole", length = 65536)
    private String userRole;

    @Column(name = "consume")
    private long consume;

    @Column(name = "sessionID")
    private String sessionID;

    /**
     * The sql field is stored in the column "sqlTime", not in a column named sql.
     */
    @Column(name = "sqlTime", length = 65536)
    private String sql;

    @Column(name = "browser")
    private String browser;

    @Column(name = "memory")
    private long memory;

    @Column(name = "estimate")
    private long estimate;

    @Column(name = "reportId")
    private String reportId;

    /**
     * Persistence frameworks create entities through a no-argument constructor before filling in
     * the fields.
     */
    public ExecuteMessage() {
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public long getConsume() {
        return consume;
    }

    public void setConsume(long consume) {
        this.consume = consume;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public long getEstimate() {
        return estimate;
    }

    public void setEstimate(long estimate) {
        this.estimate = estimate;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
