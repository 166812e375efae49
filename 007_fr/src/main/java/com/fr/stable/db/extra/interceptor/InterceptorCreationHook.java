package com.fr.stable.db.extra.interceptor;

import com.fr.stable.db.extra.DBCreationHook;
import com.fr.stable.db.extra.interceptor.impl.EmptyStringConvertInterceptor;
import com.fr.stable.db.option.DBCreationOption;
import com.fr.third.org.hibernate.cfg.Configuration;

import java.util.Locale;

/**
 * On databases that store an empty string as null (Oracle), installs the interceptor that keeps
 * empty strings apart from null.
 */
public class InterceptorCreationHook implements DBCreationHook {

    private static final String DIALECT = "hibernate.dialect";

    @Override
    public void onCreateSessionFactory(DBCreationOption option, Configuration configuration) {
        String dialect = configuration.getProperty(DIALECT);
        if (option.getInterceptor() == null && dialect != null && dialect.toLowerCase(Locale.ENGLISH).contains("oracle")) {
            option.setInterceptor(EmptyStringConvertInterceptor.INSTANCE);
        }
    }
}
