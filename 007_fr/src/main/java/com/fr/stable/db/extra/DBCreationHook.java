package com.fr.stable.db.extra;

import com.fr.stable.db.option.DBCreationOption;
import com.fr.third.org.hibernate.cfg.Configuration;

/**
 * Takes part in building the session factory of a database context.
 */
public interface DBCreationHook {

    void onCreateSessionFactory(DBCreationOption option, Configuration configuration);
}
