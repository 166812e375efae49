package com.fr.stable.db.context;

import com.fr.stable.db.DBProvider;

/**
 * Gives the database a context works on.
 */
public interface ContextOption {

    DBProvider getDBProvider();
}
