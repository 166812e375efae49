/*
 * Defines the product user type with value 5: its seat limit from the license, its key FDLUserKey,
 * and the rule that decides whether a user may use it. The limit is -1, meaning unlimited, during
 * an unexpired trial; otherwise it comes from the license cache entry FDL_USER, with -1 passed as
 * the default. A negative limit also turns on multi-login. The no-limit flag lives in
 * FDLUserProductsEditOpenConfig and is changed through a configuration transaction.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.webservice.impl.config.FDLUserProductsEditOpenConfig;
import com.fr.decision.webservice.impl.key.FDLUserKey;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.log.DPLogger;
import com.fr.regist.FRCoreContext;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

public class FDLUserProductType extends UserProductType {
    private static final long serialVersionUID = 8535728046864493459L;

    public static final FDLUserProductType KEY = new FDLUserProductType();

    public int getTypeValue() {
        return 5;
    }

    @Override
    public int allowMax() {
        if (FRCoreContext.getLicense().isOnTrial() && !FRCoreContext.getLicense().isOvertime()) {
            return -1;
        }
        return FRCoreContext.getLicCache().getInt("FDL_USER", -1);
    }

    @Override
    public boolean multiLoginSupport() {
        return allowMax() < 0;
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return FDLUserKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[0];
    }

    @Override
    public String getDecUserText(int typeValue) {
        return "FDL_Common_Data_Development_User";
    }

    public boolean isNoLimitEditOpen() {
        return FDLUserProductsEditOpenConfig.getInstance().isFdlUserLimitOpen();
    }

    public void setNoLimitEditOpen(final boolean limit) {
        // Running the setter through Configurations.update, with a worker bound to the config
        // class, makes the change a configuration transaction rather than a bare field write.
        Configurations.update(new WorkerAdaptor(FDLUserProductsEditOpenConfig.class) {
            @Override
            public void run() {
                FDLUserProductsEditOpenConfig.getInstance().setFdlUserLimitOpen(limit);
            }
        });
    }

    @Override
    public boolean checkUserAvailable(User user) {
        // Admins always pass. With an unlimited seat count everyone passes unless the flag is on:
        // allowMax -1 with the flag false returns true, while allowMax 10 falls through to the
        // property scan.
        if (UserService.getInstance().isAdmin(user.getId()) || (allowMax() < 0 && !isNoLimitEditOpen())) {
            return true;
        }

        // Otherwise the user passes only if one of their extra-property keys has the same string
        // as FDLUserKey's combined key.
        for (ExtraPropertyKey extraPropertyKey : user.getExtraPropertyMap().keySet()) {
            if (transProductKey().getKey().equals(extraPropertyKey.getKey())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean checkUserAvailable(String userId) {
        User user = null;
        // A lookup failure is logged and treated as not available.
        try {
            user = UserService.getInstance().getUserByUserId(userId);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return false;
        }
        return checkUserAvailable(user);
    }
}
