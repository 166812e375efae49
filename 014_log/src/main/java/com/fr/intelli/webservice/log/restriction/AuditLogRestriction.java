/*
 * Audit-log condition whose keyword is matched, OR-combined, against the username and ip columns.
 */
package com.fr.intelli.webservice.log.restriction;

/**
 * 登录登出日志的查询条件, 关键字匹配用户名和ip
 */
public class AuditLogRestriction extends BaseLogRestriction {

    @Override
    protected String[] keywordColumns() {
        return new String[]{"username", "ip"};
    }
}
