package com.fr.stable.db.action;

import com.fr.stable.db.dao.DAOContext;

/**
 * Work done with DAOs inside one session.
 */
public interface DBAction<T> {

    T run(DAOContext context) throws Exception;
}
