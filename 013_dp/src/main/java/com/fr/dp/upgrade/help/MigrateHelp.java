/*
 * Runs a caller-supplied migration on a session opened from the Decision database context. Any
 * Throwable is wrapped in a FineDPException with DB_CONFIG_UPDATE_ERROR. The session is closed
 * either way, and the end message is logged only on success.
 */
package com.fr.dp.upgrade.help;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;

public class MigrateHelp {
    public static void migrate(MigrateFunction migrateFunction) {
        DPLogger.getLogger().info("update work attribute start");

        // Declared outside the try so finally can close it; it stays null if the context lookup or
        // openSession fails.
        DBSession session = null;
        try {
            DBContext dbContext = DecisionDBEnv.getDBContext();
            session = dbContext.openSession();
            migrateFunction.doMigrate(session);
        } catch (Throwable throwable) {
            throw FineDPException.asException(CommonErrorCode.DB_CONFIG_UPDATE_ERROR, "Migrate data error!", throwable);
        } finally {
            //关闭
            if (session != null && session.isOpen()) {
                session.closeSession();
            }
        }

        DPLogger.getLogger().info("update work attribute end");
    }

    /**
     * Receives the open session and may throw any exception; migrate owns closing.
     */
    public interface MigrateFunction {
        void doMigrate(DBSession session) throws Exception;
    }
}
