/*
 * SMS-log condition whose keyword is matched, OR-combined, against the username and mobile
 * columns.
 */
package com.fr.intelli.webservice.log.restriction;

/**
 * 短信日志的查询条件, 关键字匹配用户名和手机号
 */
public class SMSLogRestriction extends BaseLogRestriction {

    @Override
    protected String[] keywordColumns() {
        return new String[]{"username", "mobile"};
    }
}
