/*
 * Starts from an empty JSON configuration and presets standalone mode and 3 speed channels;
 * instances come from newDefault.
 */
package com.fr.dp.integration.common.util;

import com.fr.dp.util.Configuration;

public class JobConfiguration extends Configuration {
    protected JobConfiguration() {
        super("{}");
        this.set("mode", "standalone");
        this.set("job.setting.speed.channel", 3);
    }

    public static JobConfiguration newDefault() {
        return new JobConfiguration();
    }
}
