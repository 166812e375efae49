/*
 * Gives AbstractCatalogAuthRepository the authority controller for data-service apps. Each getDAO
 * call fetches it from AuthorityContext, using the DataServiceAppAuthDAO interface as the key.
 */
package com.fr.dp.auth.app.catalog.repository;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.dp.auth.app.catalog.repository.dao.DataServiceAppAuthDAO;
import com.fr.dp.auth.domain.catalog.repository.AbstractCatalogAuthRepository;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.springframework.stereotype.Service;

@Service
public class DataServiceAppAuthRepository extends AbstractCatalogAuthRepository {

    @Override
    protected AuthorityController<?> getDAO() {
        try {
            return AuthorityContext.getInstance().getAuthorityController(DataServiceAppAuthDAO.class);
        } catch (Exception e) {
            // Any failure of the lookup is rethrown as a FineDPException with
            // GET_AUTH_CONTROLLER_ERROR, and the caught exception is passed along with it.
            throw FineDPException.asException(FDLAuthorityErrorCode.GET_AUTH_CONTROLLER_ERROR, e);
        }
    }
}
