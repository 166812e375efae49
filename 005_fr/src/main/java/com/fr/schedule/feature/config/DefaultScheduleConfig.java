/*
 * Holds two boolean switches of the schedule module in the platform configuration, read and
 * written through typed holders, with one cached instance obtained from the configuration context.
 */
package com.fr.schedule.feature.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * General settings of the scheduled-report module. Stored in the
 * platform configuration; all flags default to false.
 */
public class DefaultScheduleConfig extends DefaultConfiguration {

    /**
     * Cached after the first getInstance call; volatile so other threads see the loaded instance.
     */
    private static volatile DefaultScheduleConfig config = null;

    @Identifier("outputClientNotificationImagePersist")
    private Conf<Boolean> outputClientNotificationImagePersist = Holders.simple(false);

    @Identifier("disableScheduleLog")
    private Conf<Boolean> disableScheduleLog = Holders.simple(false);

    public static DefaultScheduleConfig getInstance() {
        // Loads the instance from ConfigContext only while none is cached; later calls return the
        // cached one.
        if (config == null) {
            config = ConfigContext.getConfigInstance(DefaultScheduleConfig.class);
        }
        return config;
    }

    /**
     * Whether the attachments of client notifications were already saved (one-time migration).
     */
    public boolean isOutputClientNotificationImagePersist() {
        return outputClientNotificationImagePersist.get();
    }

    public void setOutputClientNotificationImagePersist(boolean outputClientNotificationImagePersist) {
        this.outputClientNotificationImagePersist.set(outputClientNotificationImagePersist);
    }

    /**
     * Whether schedule task logs are turned off.
     */
    public boolean isDisableScheduleLog() {
        return disableScheduleLog.get();
    }

    public void setDisableScheduleLog(boolean disableScheduleLog) {
        this.disableScheduleLog.set(disableScheduleLog);
    }

    public String getNameSpace() {
        return "DefaultScheduleConfig";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // After the parent's copy, each Conf field is replaced with a clone of its holder, so the
        // copy and this instance each keep holders of their own and a set on one does not go
        // through the other's holder.
        DefaultScheduleConfig cloned = (DefaultScheduleConfig) super.clone();

        cloned.outputClientNotificationImagePersist = (Conf<Boolean>) outputClientNotificationImagePersist.clone();

        cloned.disableScheduleLog = (Conf<Boolean>) disableScheduleLog.clone();

        return cloned;
    }
}
