/*
 * Holds the one platform database context for the process. It stays null until set, and the
 * database DAOs check for that null.
 */
package com.fr.config;

import com.fr.stable.db.DBContext;

/**
 * 平台基础数据库(FineDB)的上下文
 */
public class BaseDBEnv {

    private static volatile DBContext dbContext;

    private BaseDBEnv() {
    }

    public static DBContext getDBContext() {
        return dbContext;
    }

    public static void setDBContext(DBContext context) {
        dbContext = context;
    }
}
