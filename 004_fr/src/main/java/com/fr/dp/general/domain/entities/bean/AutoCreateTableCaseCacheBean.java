/*
 * Holds one case-rule cache entry: the connection a case config applies to, the config's id and
 * its CaseRule. getUsableConnections reads the connection name and config id from these entries to
 * find connections taken by other configs.
 */
package com.fr.dp.general.domain.entities.bean;

public class AutoCreateTableCaseCacheBean {

    private String connectionName;
    private String configId;
    private CaseRule caseRule;

    public AutoCreateTableCaseCacheBean(String connectionName, String configId, CaseRule caseRule) {
        this.connectionName = connectionName;
        this.configId = configId;
        this.caseRule = caseRule;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public CaseRule getCaseRule() {
        return caseRule;
    }

    public void setCaseRule(CaseRule caseRule) {
        this.caseRule = caseRule;
    }
}
