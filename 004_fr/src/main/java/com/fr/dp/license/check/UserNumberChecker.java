/*
 * Singleton check comparing the count of stored user extra-property records marked with the FDL
 * user key against the FDL_USER limit in the license. It registers ExtraPropertyEntity with the
 * shared database context, counts inside a query action, and removes the class again in finally.
 * Failure is reported through fixed message keys.
 */
package com.fr.dp.license.check;

import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.webservice.impl.key.FDLUserKey;
import com.fr.dp.log.DPLogger;
import com.fr.regist.License;
import com.fr.regist.RuntimeLicenseChecker;
import com.fr.regist.failrecord.RegisterFailReason;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

/**
 * Desc: 用户数限制
 */
public class UserNumberChecker implements RuntimeLicenseChecker {

    public static final UserNumberChecker INSTANCE = new UserNumberChecker();

    private UserNumberChecker() {

    }

    @Override
    public boolean check(License license) {
        try {
            // A missing FDL_USER value defaults to -1, and any negative limit passes without
            // touching the database.
            int fdlUser = license.getInt("FDL_USER", -1);
            if (fdlUser < 0) {
                return true;
            }
            Pair<DAOSession, DBAccessor> daoSessionAndDBAccessor = LicenseDBDataCheckUtil.getDAOSessionAndDBAccessor(ExtraPropertyEntity.class);
            DAOSession daoSession = daoSessionAndDBAccessor.getKey();
            DBAccessor dbAccessor = daoSessionAndDBAccessor.getValue();
            long fdlUserCount = dbAccessor
                    .runQueryAction(daoContext -> {
                        return getEntityCount(daoSession);
                    });
            // Reaching the limit exactly passes: limit 10 with 10 matching records returns true,
            // 11 returns false.
            return fdlUserCount <= fdlUser;
        } catch (Exception ex) {
            // Any exception during setup or counting is logged and makes the check fail.
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return false;
        } finally {
            LicenseDBDataCheckUtil.removeEntityClass(ExtraPropertyEntity.class);
        }
    }

    /**
     * Counts records whose name equals the FDL user key and whose type is the user property type,
     * without loading them.
     */
    private long getEntityCount(DAOSession session) throws Exception {
        QueryCondition queryCondition = new QueryConditionImpl();
        queryCondition.addRestriction(new EqRestriction("name", FDLUserKey.KEY.getKey()));
        queryCondition.addRestriction(new EqRestriction("type", UserPropertyType.TYPE));
        return session.count(queryCondition, ExtraPropertyEntity.class);
    }


    @Override
    public RegisterFailReason getFailReason() {
        // Two check-item keys accompany the reason and reminder keys.
        return RegisterFailReason.builder()
                .buildFailReason("FDL_Common_License_User_Exceed_Limit_Reason")
                .buildRemind("FDL_Common_License_User_Exceed_Limit_Remind")
                .buildCheckItems(new String[]{"FDL_Common_License_User_Exceed_Limit_CheckItem_One"
                ,
                        "FDL_Common_License_User_Exceed_Limit_CheckItem_Two"})
                .build();
    }
}
