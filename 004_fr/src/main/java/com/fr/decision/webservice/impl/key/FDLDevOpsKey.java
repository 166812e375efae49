/*
 * Extra-property key with a fixed string; FDLUserProductTypeBuilder adds it for available users.
 */
package com.fr.decision.webservice.impl.key;

import com.fr.decision.authority.data.extra.ExtraPropertyKey;

public class FDLDevOpsKey extends ExtraPropertyKey {
    @Override
    public String getKey() {
        return "DPDevOps";
    }
}
