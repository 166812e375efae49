/*
 * Holds the distribution settings for a table: one DistributePolicy plus the names of the
 * distribution key columns, stored and returned as given with no checks.
 */
package com.fr.dp.datasource.dialect.gp.distribute;

import java.util.List;

public class DistributeConfig {
    private DistributePolicy policy;
    private List<String> distributeKeys;


    public DistributePolicy getPolicy() {
        return policy;
    }

    public void setPolicy(DistributePolicy policy) {
        this.policy = policy;
    }

    public List<String> getDistributeKeys() {
        return distributeKeys;
    }

    public void setDistributeKeys(List<String> distributeKeys) {
        this.distributeKeys = distributeKeys;
    }

}
