/*
 * Builds the process-wide configuration database context. init creates a session store for the
 * option's DBProvider and creates every class annotated with DPBaseDAO on one shared DAOSession.
 * It then installs a DBAccessorImpl over both in DPConfigAccessBridge. reset and stop drop the
 * singleton, so the next getInstance returns a fresh context that is not yet initialized.
 */
package com.fr.dp.config.domain.repositories;

import com.fr.dp.DPContext;
import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.factory.BeanFactory;
import com.fr.dp.config.domain.repositories.dao.DPDAOContext;
import com.fr.report.ReportContext;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.context.ContextOption;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

import java.util.Map;
import java.util.stream.Collectors;

public class DPDBContext {
    private static volatile DPDBContext instance;

    private volatile boolean initialized = false;

    private DPDAOSessionStore sessionStore;
    private DPDAOContext daoContext;

    private DPDBContext() {
    }

    public void reset() {
        synchronized (DPDBContext.class) {
            instance = null;
        }
    }

    public static DPDBContext getInstance() {
        if (instance == null) {
            synchronized (ReportContext.class) {
                if (instance == null) {
                    instance = new DPDBContext();
                }
            }
        }
        return instance;
    }

    public DPDBContext init(ContextOption contextOption) throws Exception {
        synchronized (this) {
            // Repeat calls return early, so a later ContextOption is ignored until stop or reset
            // replaces the instance.
            if (initialized) {
                return this;
            }
            DBProvider dbProvider = contextOption.getDBProvider();
            sessionStore = new DPDAOSessionStore(dbProvider);

            DAOSession dpDaoSession = sessionStore.getDAOSession();
            daoContext = new DPDAOContext();
            BeanFactory beanFactory = DPContext.get();
            // Keyed by class name; two classes with the same name would make Collectors.toMap
            // throw IllegalStateException.
            Map<String, ? extends Class<?>> classMap = beanFactory.getClassesByAnnotations(DPBaseDAO.class).stream().collect(Collectors.toMap(Class::getName, c -> c));
            for (Class<?> aClass : classMap.values()) {
                // Each class needs a constructor that takes a DAOSession and must extend BaseDAO,
                // as PersistDAO does; otherwise init throws.
                BaseDAO dao = ((BaseDAO) (aClass.getDeclaredConstructor(DAOSession.class).newInstance(dpDaoSession)));
                daoContext.registerDAO(aClass, dao);
            }

            DBAccessorImpl dbAccessor = new DBAccessorImpl(sessionStore, daoContext);
            // This also marks the bridge as non-plugin, so getDBContext switches to DecisionDBEnv.
            DPConfigAccessBridge.setDbAccessor(dbAccessor);
            initialized = true;
        }
        return this;
    }

    public void stop() {
        initialized = false;
        instance = null;
    }

    public DPDAOSessionStore getSessionStore() {
        return sessionStore;
    }

    public DPDAOContext getDaoContext() {
        return daoContext;
    }
}
