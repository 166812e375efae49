package com.fr.stable.db.accessor;

import com.fr.stable.db.action.DBAction;

/**
 * Runs actions in a session of their own.
 */
public interface DBAccessor {

    /**
     * Runs a reading action.
     */
    <T> T runQueryAction(DBAction<T> action) throws Exception;

    /**
     * Runs a writing action in a transaction, rolled back when it fails.
     */
    <T> T runDMLAction(DBAction<T> action) throws Exception;
}
