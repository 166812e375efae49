/*
 * Gives a benchmark one of two back ends: wrapXDB exposes a DBManagerService through chooseCore,
 * and wrapAPI exposes a Session through chooseAPI. Each wrapper supports only its own side, and
 * calling the other method throws UnsupportedOperationException. Callers must therefore know which
 * factory built the instance.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.core.db.client.DBManagerService;

public interface XDBCross {

    static XDBCross wrapXDB(DBManagerService dbManager) {
        return new XDBCross() {

            @Override
            public DBManagerService chooseCore() {
                return dbManager;
            }

            @Override
            public Session chooseAPI() {
                throw new UnsupportedOperationException();
            }
        };
    }

    static XDBCross wrapAPI(Session session) {
        return new XDBCross() {

            @Override
            public DBManagerService chooseCore() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Session chooseAPI() {
                return session;
            }
        };
    }

    DBManagerService chooseCore();

    Session chooseAPI();
}
