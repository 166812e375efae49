package com.fr.plugin.db;

import com.fr.db.fun.DBAccessProvider;
import com.fr.stable.fun.impl.AbstractProvider;

/**
 * Base of plugins that keep their own tables in the platform database: they list their DAOs in
 * {@code registerDAO()} and receive the accessor in {@code onDBAvailable(...)} once the tables
 * exist.
 */
public abstract class AbstractDBAccessProvider extends AbstractProvider implements DBAccessProvider {

    @Override
    public int currentAPILevel() {
        return DBAccessProvider.CURRENT_LEVEL;
    }
}
