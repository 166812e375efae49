/*
 * Lets license checks reach the database: entity classes are added to the shared context and
 * reloaded before a session is built, then removed with another reload afterwards.
 */
package com.fr.dp.license.check;

import com.fr.config.BaseDBEnv;
import com.fr.dp.log.DPLogger;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

/**
 * Desc: 校验单独提出来复用
 */
public class LicenseDBDataCheckUtil {

    /**
     * The reload comes after all additions so the new session store can query those classes; the
     * accessor wraps the same store as the returned session.
     */
    public static Pair<DAOSession, DBAccessor> getDAOSessionAndDBAccessor(Class... reloadClass) throws Exception {
        DBContext dbContext = BaseDBEnv.getDBContext();
        for (Class entityClass : reloadClass) {
            dbContext.addEntityClass(entityClass);
        }
        dbContext.reload();
        DAOSessionStore daoSessionStore = new DAOSessionStore(dbContext);
        return Pair.of(daoSessionStore.getDAOSession(), new DBAccessorImpl(daoSessionStore, null));
    }

    /**
     * Catches Throwable and only logs it, so cleanup in a finally block cannot replace the
     * caller's result.
     */
    public static void removeEntityClass(Class... removeClass) {
        try {
            DBContext dbContext = BaseDBEnv.getDBContext();
            for (Class aClass : removeClass) {
                dbContext.removeEntityClass(aClass);
            }
            dbContext.reload();
        } catch (Throwable e) {
            DPLogger.getLogger().error("Remove entity class error:", e);
        }
    }
}
