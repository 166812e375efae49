/*
 * Runs a database action for configuration storage and turns its failures into one error type.
 * When the current thread already has an open session in DPDBContext, the action runs directly on
 * that context's DAOs so it joins the session. Otherwise it goes to the accessor held by
 * DPConfigAccessBridge. Any exception is rethrown as a FineDPException with a persist or get error
 * code.
 */
package com.fr.dp.config.domain.repositories;

import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.stable.db.action.DBAction;

/**
 * 已有打开的会话时在当前会话中执行，否则交给数据库访问器执行
 *
 */
@Deprecated
public class DPConfigAccessAdaptor {

    public static <T> T runDMLAction(DBAction<T> action) {
        try {
            if (DPDBContext.getInstance().getSessionStore().isOpenSession()) {
                return action.run(DPDBContext.getInstance().getDaoContext());
            }
            return DPConfigAccessBridge.getDbAccessor().runDMLAction(action);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    public static <T> T runQueryAction(DBAction<T> action) {
        try {
            if (DPDBContext.getInstance().getSessionStore().isOpenSession()) {
                return action.run(DPDBContext.getInstance().getDaoContext());
            }
            return DPConfigAccessBridge.getDbAccessor().runQueryAction(action);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }
}
