/*
 * Registers data service app authorities with the authority framework by tying together three
 * things: the entity type number from DataServiceAppAuthorityType, the record class
 * DataServiceAppAuthority and the DataServiceAppAuthDAO controller interface. It also builds the
 * controller implementation when asked. KEY is a shared instance.
 */
package com.fr.dp.auth.app.catalog.valueobject;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.app.catalog.repository.dao.DataServiceAppAuthDAO;
import com.fr.dp.auth.app.catalog.repository.dao.impl.DataServiceAppAuthDAOImpl;

public class DataServiceAppOperator implements AuthorityOperatorProvider<DataServiceAppAuthority> {

    public static final DataServiceAppOperator KEY = new DataServiceAppOperator();

    /**
     * This reads DataServiceAppAuthorityType.AUTH_TYPE directly, so the operator and the type
     * always report the same number.
     */
    @Override
    public int getAuthorityEntityType() {
        return DataServiceAppAuthorityType.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<DataServiceAppAuthority>> getControllerInterfaceClass() {
        return DataServiceAppAuthDAO.class;
    }

    @Override
    public Class<DataServiceAppAuthority> getAuthorityDataClass() {
        return DataServiceAppAuthority.class;
    }

    /**
     * Each call creates a fresh controller bound to the given session.
     */
    @Override
    public AuthorityController<DataServiceAppAuthority> createAuthorityController(
        ControllerSession controllerSession,
        PersonnelController personnelController) {
        return new DataServiceAppAuthDAOImpl(controllerSession);
    }

}
