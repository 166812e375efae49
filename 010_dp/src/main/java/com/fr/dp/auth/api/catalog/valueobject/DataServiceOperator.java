/*
 * Registers the data-service authority with the authority framework. It links entity type 323 to
 * the DataServiceAuthDAO controller interface and the DataServiceAuthority record class, and it
 * builds a controller for a session when asked.
 */
package com.fr.dp.auth.api.catalog.valueobject;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.api.catalog.repository.dao.DataServiceAuthDAO;
import com.fr.dp.auth.api.catalog.repository.dao.impl.DataServiceAuthDAOImpl;

public class DataServiceOperator implements AuthorityOperatorProvider<DataServiceAuthority> {
    public static final DataServiceOperator KEY = new DataServiceOperator();

    @Override
    public int getAuthorityEntityType() {
        // Read from DataServiceAuthorityType, so the operator and the type cannot drift apart.
        return DataServiceAuthorityType.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<DataServiceAuthority>> getControllerInterfaceClass() {
        return DataServiceAuthDAO.class;
    }

    @Override
    public Class<DataServiceAuthority> getAuthorityDataClass() {
        return DataServiceAuthority.class;
    }

    @Override
    public AuthorityController<DataServiceAuthority> createAuthorityController(ControllerSession session, PersonnelController personnelController) {
        // A new DataServiceAuthDAOImpl is made on every call and gets only the session; the
        // personnel controller is not passed on.
        return new DataServiceAuthDAOImpl(session);
    }
}
