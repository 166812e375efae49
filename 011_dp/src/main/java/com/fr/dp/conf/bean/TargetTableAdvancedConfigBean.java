/*
 * Holds advanced options for a target table: a case rule plus partition and distribution settings.
 * The last two are kept as plain Object values whose shape this class does not define.
 */
package com.fr.dp.conf.bean;

import com.fr.dp.general.domain.entities.bean.CaseRule;

/**
 * 目标表高级选项配置
 */
public class TargetTableAdvancedConfigBean {

    private CaseRule caseRule;
    /**
     * These two fields are package-private and typed as Object, so readers must inspect or cast
     * whatever value was stored.
     */
    Object partitionConfig;
    Object distributeConfig;

    public CaseRule getCaseRule() {
        return caseRule;
    }

    public void setCaseRule(CaseRule caseRule) {
        this.caseRule = caseRule;
    }

    public Object getPartitionConfig() {
        return partitionConfig;
    }

    public void setPartitionConfig(Object partitionConfig) {
        this.partitionConfig = partitionConfig;
    }

    public Object getDistributeConfig() {
        return distributeConfig;
    }

    public void setDistributeConfig(Object distributeConfig) {
        this.distributeConfig = distributeConfig;
    }
}
