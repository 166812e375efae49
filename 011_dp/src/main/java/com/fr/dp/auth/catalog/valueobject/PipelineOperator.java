/*
 * Registers pipeline authority with the authority framework. It pairs the PIPELINE_MANAGEMENT
 * entity code with the PipelineAuthorityDAO interface, which PipelineAuthRepository later looks
 * up, and with the PipelineAuthority data class. It also supplies the factory that builds the
 * concrete controller.
 */
package com.fr.dp.auth.catalog.valueobject;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.catalog.repository.dao.PipelineAuthorityDAO;
import com.fr.dp.auth.catalog.repository.dao.impl.PipelineAuthorityDAOImpl;
import com.fr.dp.constants.DPAuthorityType;

public class PipelineOperator implements AuthorityOperatorProvider<PipelineAuthority> {

    @Override
    public int getAuthorityEntityType() {
        return DPAuthorityType.PIPELINE_MANAGEMENT.getAuthType();
    }

    @Override
    public Class<? extends AuthorityController<PipelineAuthority>> getControllerInterfaceClass() {
        return PipelineAuthorityDAO.class;
    }

    @Override
    public Class<PipelineAuthority> getAuthorityDataClass() {
        return PipelineAuthority.class;
    }

    @Override
    public AuthorityController<PipelineAuthority> createAuthorityController(ControllerSession controllerSession, PersonnelController personnelController) {
        // Builds a new controller for each session it is given. The personnel controller is not
        // passed on, and the new controller fetches its catalog service on creation.
        return new PipelineAuthorityDAOImpl(controllerSession);
    }

}
