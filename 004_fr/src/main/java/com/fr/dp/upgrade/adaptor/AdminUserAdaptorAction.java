/*
 * Upgrade action for version V26 in the COMMON module that adds the FDLUserKey.KEY product type to
 * each admin user whose extra properties lack that key.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.impl.key.FDLUserKey;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;

@Component
public class AdminUserAdaptorAction implements AdaptorAction<User> {

    @Override
    public void doAction(DPVersion sourceVersion) {
        try {
            List<User> adminUserList = UserService.getInstance().getAdminUserList();
            for (User user : adminUserList) {
                // Users that already carry the key are skipped, so running the action twice adds
                // nothing.
                if (!user.getExtraPropertyMap().containsKey(FDLUserKey.KEY)) {
                    AuthorityContext.getInstance().getUserController().addUserProductType(user.getId(), FDLUserKey.KEY);
                }
            }
        } catch (Exception ex) {
            // Any failure, even partway through the list, is wrapped as
            // ADMIN_USER_ROLE_UPDATE_ERROR, and users handled before it keep the change.
            throw FineDPException.asException(CommonErrorCode.ADMIN_USER_ROLE_UPDATE_ERROR, ex);
        }
    }

    @Override
    public void doAction(DPVersion sourceVersion, User entity) {
        // The entity is ignored, and the per-entity call performs the same whole-list update.
        doAction(sourceVersion);
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V26;
    }

    @Override
    public AdaptorModule module() {
        return AdaptorModule.COMMON;
    }
}
