/*
 * Describes pipelines as an external privilege type named "dpPipeline". It links that type to the
 * PipelineAuthorityDAO controller interface and the PipelineAuthority data class, and supplies a
 * localized label. KEY is a shared instance.
 */
package com.fr.dp.auth.catalog.valueobject;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.impl.privilege.external.AbstractExternalPrivilegeType;
import com.fr.dp.auth.catalog.repository.dao.PipelineAuthorityDAO;
import com.fr.locale.InterProviderFactory;

public class PipelinePrivilegeType extends AbstractExternalPrivilegeType<PipelineAuthority> {

    /**
     * The type name returned by externalType.
     */
    private static final String EXTERNAL_TYPE = "dpPipeline";

    public static final PipelinePrivilegeType KEY = new PipelinePrivilegeType();

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return PipelineAuthorityDAO.class;
    }

    @Override
    public String externalType() {
        return EXTERNAL_TYPE;
    }

    @Override
    public Class<PipelineAuthority> externalClass() {
        return PipelineAuthority.class;
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        // Despite the method name, this returns the localized text for the key, not the key
        // itself.
        return InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Authority");
    }
}
