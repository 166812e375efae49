package com.fr.dp.integration.core.util.container;

import com.fr.dp.util.DPConstants;

import java.io.File;

/**
 * Locations of the core configuration files. When a file is missing the built-in core
 * configuration is used.
 */
public class CoreConstant {

    /**
     * Core configuration of scheduled (cron) jobs: ROOT/classes/conf/core.json.
     */
    public static final String CRON_CORE_CONF_PATH = DPConstants.DP_CONF + File.separator + "core.json";

    /**
     * Core configuration of real-time pipelines: ROOT/classes/conf/realtime_core.json.
     */
    public static final String REALTIME_CORE_CONF_PATH = DPConstants.DP_CONF + File.separator + "realtime_core.json";

    private CoreConstant() {
    }
}
