/*
 * Registers data-development catalog authority with the platform's operator mechanism. It reports
 * the entity type number, the controller interface and the data class, and it builds the
 * controller for a session. The number returned here must equal the one DataDevelopAuthDaoImpl
 * reports, or the platform cannot pair the two.
 */
package com.fr.dp.auth.catalog.valueobject;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.catalog.repository.dao.DataDevelopAuthDAO;
import com.fr.dp.auth.catalog.repository.dao.impl.DataDevelopAuthDaoImpl;

public class DataDevelopOperator implements AuthorityOperatorProvider<DataDevelopAuthority> {
    /**
     * Shared instance, so callers need not create their own operator.
     */
    public static final DataDevelopOperator KEY = new DataDevelopOperator();

    @Override
    public int getAuthorityEntityType() {
        // Reads the raw constant directly instead of going through
        // DataDevCatalogAuthorityType.TYPE.
        return DataDevCatalogAuthorityType.AUTH_TYPE;
    }


    @Override
    public Class<? extends AuthorityController<DataDevelopAuthority>> getControllerInterfaceClass() {
        return DataDevelopAuthDAO.class;
    }

    @Override
    public Class<DataDevelopAuthority> getAuthorityDataClass() {
        return DataDevelopAuthority.class;
    }

    @Override
    public AuthorityController<DataDevelopAuthority> createAuthorityController(ControllerSession session, PersonnelController personnelController) {
        // Each call creates a new controller bound to the given session.
        return new DataDevelopAuthDaoImpl(session);
    }
}
