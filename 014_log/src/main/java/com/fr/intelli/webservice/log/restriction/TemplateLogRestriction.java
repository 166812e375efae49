/*
 * Template-error condition whose keyword is matched, OR-combined, against the tname and
 * displayName columns.
 */
package com.fr.intelli.webservice.log.restriction;

/**
 * 模板错误日志的查询条件, 关键字匹配模板路径和模板名
 */
public class TemplateLogRestriction extends BaseLogRestriction {

    @Override
    protected String[] keywordColumns() {
        return new String[]{"tname", "displayName"};
    }
}
