/*
 * Implements catalog authority checks by delegating to an AuthorityController that each subclass
 * supplies through getDAO(). Any exception from the controller is rethrown as a FineDPException,
 * tagged with a check error code for single-node checks or a filter error code for tree filtering.
 */
package com.fr.dp.auth.domain.catalog.repository;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.exception.FineDPException;

public abstract class AbstractCatalogAuthRepository implements CatalogAuthRepository {

    /**
     * Called on every check rather than cached here, so a subclass decides which controller
     * instance backs each call.
     */
    protected abstract AuthorityController<?> getDAO();

    @Override
    public boolean doesUserHaveAuthority(String userId, String nodeId, AuthorityType authType){
        try{
            return getDAO().doesUserHaveAuthority(userId, nodeId, authType);
        }catch (Exception e){
            throw FineDPException.asException(FDLAuthorityErrorCode.CHECK_AUTH_ERROR, e);
        }
    }

    @Override
    public AuthorityTreeNode calculateByAuthority(String userId, AuthorityTreeNode nodes, AuthorityType authType){
        try {
            // The controller takes authType before the tree, which is the reverse of this method's
            // own parameter order.
            return getDAO().calculateByAuthorityTreeNode(userId, authType, nodes);
        }catch (Exception e){
            throw FineDPException.asException(FDLAuthorityErrorCode.FILTER_AUTH_ERROR, e);
        }
    }

}
