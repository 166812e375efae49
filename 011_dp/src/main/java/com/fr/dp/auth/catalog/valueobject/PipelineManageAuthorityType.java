/*
 * Defines the single authority type for pipeline management, keyed by the PIPELINE_MANAGEMENT code
 * and labelled with a basic-use locale key.
 */
package com.fr.dp.auth.catalog.valueobject;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.dp.constants.DPAuthorityType;

public class PipelineManageAuthorityType extends AuthorityType {

    /**
     * The private constructor makes this the only instance, which the catalog auth service
     * returns.
     */
    public static final PipelineManageAuthorityType TYPE = new PipelineManageAuthorityType();

    private PipelineManageAuthorityType() {

    }

    @Override
    protected int getTypeValue() {
        return DPAuthorityType.PIPELINE_MANAGEMENT.getAuthType();
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Use";
    }
}
