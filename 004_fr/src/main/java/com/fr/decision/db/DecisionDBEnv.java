/*
 * Keeps the business-database context in a volatile static field, and hands out the configuration
 * database context from BaseDBEnv whenever none has been set.
 */
package com.fr.decision.db;

import com.fr.config.BaseDBEnv;
import com.fr.stable.db.DBContext;

/**
 * 平台业务库环境
 */
public class DecisionDBEnv {

    private static volatile DBContext dbContext;

    private DecisionDBEnv() {
    }

    /**
     * 平台业务库; 未单独设置时与配置库(FineDB)共用同一个上下文
     *
     * @return 数据库上下文
     */
    public static DBContext getDBContext() {
        // A single volatile read, so the null check and the return agree even if another thread
        // sets the field meanwhile.
        DBContext context = dbContext;
        return context != null ? context : BaseDBEnv.getDBContext();
    }

    /**
     * Passing null makes getDBContext fall back to BaseDBEnv again.
     */
    public static void setDBContext(DBContext context) {
        dbContext = context;
    }
}
