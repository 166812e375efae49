/*
 * Subclass of AbstractUpdateConfig that only supplies fixed key strings through four protected
 * getters, each returning its constant unchanged. It keeps no state or logic of its own.
 */
package com.fr.dp.config;

import com.fr.decision.update.config.AbstractUpdateConfig;

/**
 * FDL4的更新配置
 */
public class DPUpdateConfig extends AbstractUpdateConfig {

    private static final String UPDATE_KEY = "fdl41.update";

    private static final String UPDATE_VERSION_KEY = "fdl41.version";

    private static final String JS_UPDATE_KEY = "fdl41.js.update";

    /**
     * The exact text is the key that gets looked up, so changing it makes the getter point at a
     * different entry.
     */
    private static final String CHANGE_LOG_KEY = "fdl4.changlog";

    protected String getUpdateKey() {
        return UPDATE_KEY;
    }

    protected String getVersionKey() {
        return UPDATE_VERSION_KEY;
    }

    protected String getJsUpdateKey() {
        return JS_UPDATE_KEY;
    }

    protected String getChangeLogKey() {
        return CHANGE_LOG_KEY;
    }
}
