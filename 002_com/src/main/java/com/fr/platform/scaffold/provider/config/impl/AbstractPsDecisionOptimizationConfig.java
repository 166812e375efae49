/*
 * Holds one mutable flag for the personnel authority node, defaulting to true, behind the getter
 * and setter of PsDecisionOptimizationConfigProvider.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.platform.scaffold.provider.config.PsDecisionOptimizationConfigProvider;

public class AbstractPsDecisionOptimizationConfig implements PsDecisionOptimizationConfigProvider {
    /**
     * Stays true until setPersonnelAuthorityNodeOpen stores another value.
     */
    private boolean personnelAuthorityNodeOpen = true;

    @Override
    public boolean isPersonnelAuthorityNodeOpen() {
        return this.personnelAuthorityNodeOpen;
    }

    @Override
    public void setPersonnelAuthorityNodeOpen(boolean personnelAuthorityNodeOpen) {
        this.personnelAuthorityNodeOpen = personnelAuthorityNodeOpen;
    }

}
