/*
 * Base for BIDialectProvider implementations: it reports CURRENT_LEVEL as its API level and uses
 * the runtime class's full name as its provider mark.
 */
package com.solberix.api.dialect;

import com.fr.stable.fun.mark.API;

/**
 * 定制BIDialect的基类。
 */
@API(level = AbstractBIDialectProvider.CURRENT_LEVEL)
public abstract class AbstractBIDialectProvider implements BIDialectProvider {
    @Override
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }
}
