/*
 * Spring repository that gives the catalog authority base class its controller: the data service
 * authority controller, looked up in the platform authority context by the DAO interface type. Any
 * lookup failure is rethrown as a FineDPException with GET_AUTH_CONTROLLER_ERROR.
 */
package com.fr.dp.auth.api.catalog.repository;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.dp.auth.api.catalog.repository.dao.DataServiceAuthDAO;
import com.fr.dp.auth.domain.catalog.repository.AbstractCatalogAuthRepository;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.springframework.stereotype.Repository;

@Repository
public class DataServiceAuthRepository extends AbstractCatalogAuthRepository {
    @Override
    protected AuthorityController<?> getDAO() {
        try {
            return AuthorityContext.getInstance().getAuthorityController(DataServiceAuthDAO.class);
        } catch (Exception e) {
            throw FineDPException.asException(FDLAuthorityErrorCode.GET_AUTH_CONTROLLER_ERROR, e);
        }
    }
}
