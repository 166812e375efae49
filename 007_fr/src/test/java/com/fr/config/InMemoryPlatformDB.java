package com.fr.config;

import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;

import java.util.UUID;

/**
 * Test helper: the platform database (configuration store and the given entity tables) in an
 * in-memory HSQLDB, opened the way BaseDBActivator opens the embedded one. While it is open it is
 * both the base and the decision database; stop puts back the ones the platform's modules had set.
 */
public final class InMemoryPlatformDB {

    private static DBContext platformBase;

    private static DBContext platformDecision;

    private InMemoryPlatformDB() {
    }

    public static DBContext start(Class<?>... entityClasses) throws Exception {
        DBContext context = DBContext.create();
        for (Class<?> c : new Class<?>[]{Entity.class, ClassHelper.class, XmlEntity.class}) {
            context.addEntityClass(c);
        }
        for (Class<?> c : entityClasses) {
            context.addEntityClass(c);
        }
        context.init(new DBOption()
                .dialectClass("com.fr.third.org.hibernate.dialect.HSQLDialect")
                .driverClass("com.fr.third.org.hsqldb.jdbcDriver")
                .url("jdbc:hsqldb:mem:" + UUID.randomUUID() + ";hsqldb.tx=mvcc").username("sa"));
        platformBase = BaseDBEnv.getDBContext();
        platformDecision = DecisionDBEnv.getDBContext();
        BaseDBEnv.setDBContext(context);
        DecisionDBEnv.setDBContext(context);
        return context;
    }

    public static void stop(DBContext context) {
        BaseDBEnv.setDBContext(platformBase);
        DecisionDBEnv.setDBContext(platformDecision == platformBase ? null : platformDecision);
        context.destroy();
    }
}
