/*
 * Shares one DBAccessor and a list of DAOProviders through static fields. The accessor comes
 * either from the plugin framework through onDBAvailable or from DPDBContext.init through
 * setDbAccessor. Whichever ran last decides whether getDBContext returns the plugin database
 * context or the DecisionDBEnv one.
 */
package com.fr.dp.config.domain.repositories;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.plugin.basic.Closeable;
import com.fr.plugin.db.AbstractDBAccessProvider;
import com.fr.plugin.db.PluginDBManager;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.dao.DAOProvider;

import java.util.ArrayList;
import java.util.List;

public class DPConfigAccessBridge extends AbstractDBAccessProvider implements Closeable {
    private static DBAccessor dbAccessor = null;

    private static List<DAOProvider> providerList = new ArrayList<>();

    private static boolean isPlugin;

    public static DBAccessor getDbAccessor() {
        return dbAccessor;
    }

    /**
     * Providers must be added before the framework calls registerDAO, because that call copies the
     * list into an array at that moment.
     */
    public static void registerProvider(DAOProvider provider) {
        providerList.add(provider);
    }

    @Override
    public DAOProvider[] registerDAO() {
        return providerList.toArray(new DAOProvider[0]);
    }

    @Override
    public void onDBAvailable(DBAccessor aDbAccessor) {
        dbAccessor = aDbAccessor;
        isPlugin = true;
    }

    public static void setDbAccessor(DBAccessor aDbAccessor) {
        dbAccessor = aDbAccessor;
        isPlugin = false;
    }

    public static DBContext getDBContext() {
        if (isPlugin) {
            return PluginDBManager.getInstance().getDbContext();
        }
        return DecisionDBEnv.getDBContext();
    }

    @Override
    public boolean ___isClosed___() {
        return false;
    }
}
