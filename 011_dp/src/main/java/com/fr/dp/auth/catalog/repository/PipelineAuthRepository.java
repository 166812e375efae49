/*
 * Answers pipeline authority checks by fetching the controller registered under the
 * PipelineAuthorityDAO interface from the shared AuthorityContext on each call and delegating to
 * it. Every failure is rethrown as a FineDPException carrying a step-specific error code. Only the
 * single-pipeline check logs the cause before rethrowing.
 */
package com.fr.dp.auth.catalog.repository;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.dp.auth.catalog.repository.dao.PipelineAuthorityDAO;
import com.fr.dp.auth.domain.catalog.repository.CatalogAuthRepository;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.stereotype.Repository;

@Repository
public class PipelineAuthRepository implements CatalogAuthRepository {

    @Override
    public boolean doesUserHaveAuthority(String userId, String pipelineId, AuthorityType authorityType) {
        try {
            return getDAO().doesUserHaveAuthority(userId, pipelineId, authorityType);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(FDLAuthorityErrorCode.CHECK_AUTH_ERROR);
        }
    }

    @Override
    public AuthorityTreeNode calculateByAuthority(String userId, AuthorityTreeNode authorityTreeNode, AuthorityType authorityType) {
        try {
            return getDAO().calculateByAuthorityTreeNode(userId, authorityType, authorityTreeNode);
        } catch (Exception e) {
            throw FineDPException.asException(FDLAuthorityErrorCode.FILTER_AUTH_ERROR);
        }
    }

    /**
     * Looks the controller up by interface class on each call instead of caching it.
     * GET_AUTH_CONTROLLER_ERROR never reaches callers of this class, because both catches above
     * replace it.
     */
    private AuthorityController<?> getDAO() {
        try {
            return AuthorityContext.getInstance().getAuthorityController(PipelineAuthorityDAO.class);
        } catch (Exception e) {
            throw FineDPException.asException(FDLAuthorityErrorCode.GET_AUTH_CONTROLLER_ERROR);
        }
    }
}
