/*
 * Management-log condition whose keyword is matched, OR-combined, against username, type, item and
 * resource.
 */
package com.fr.intelli.webservice.log.restriction;

/**
 * 管理日志的查询条件, 关键字匹配用户名、模块、设置项和资源
 */
public class OperateLogRestriction extends BaseLogRestriction {

    @Override
    protected String[] keywordColumns() {
        return new String[]{"username", "type", "item", "resource"};
    }
}
