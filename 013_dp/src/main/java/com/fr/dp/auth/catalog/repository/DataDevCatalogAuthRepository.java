/*
 * Gives the catalog authority repository the controller registered for the data-development
 * authority DAO type. Any failure during lookup is wrapped in a FineDPException carrying the
 * controller-lookup error code and the original cause. That exception must be unchecked, since
 * getDAO declares none.
 */
package com.fr.dp.auth.catalog.repository;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.dp.auth.catalog.repository.dao.DataDevelopAuthDAO;
import com.fr.dp.auth.domain.catalog.repository.AbstractCatalogAuthRepository;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.springframework.stereotype.Repository;

@Repository
public class DataDevCatalogAuthRepository extends AbstractCatalogAuthRepository {

    @Override
    protected AuthorityController<?> getDAO() {
        try {
            // The raw cast adapts the controller returned for the DAO class to the wildcard return
            // type.
            return (AuthorityController) AuthorityContext.getInstance().getAuthorityController(DataDevelopAuthDAO.class);
        } catch (Exception e) {
            throw FineDPException.asException(FDLAuthorityErrorCode.GET_AUTH_CONTROLLER_ERROR, e);
        }
    }

}
