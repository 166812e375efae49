package com.fr.intelli.webservice.log.restriction;

/**
 * 系统访问统计的查询条件: 统计 start 所在月从1日到当天, type 为产品类型(含 FR 和/或 BI)
 */
public class SystemLogRestriction extends BaseLogRestriction {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
