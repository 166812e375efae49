package com.fr.schedule.feature.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Flags of one-time upgrades of the scheduled-report module. Stored in the
 * platform configuration; all flags default to false.
 */
public class ScheduleUpgradeConfig extends DefaultConfiguration {

    private static volatile ScheduleUpgradeConfig config = null;

    @Identifier("removeAppointId")
    private Conf<Boolean> removeAppointId = Holders.simple(false);

    public static ScheduleUpgradeConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(ScheduleUpgradeConfig.class);
        }
        return config;
    }

    /**
     * Whether the appoint ids of existing triggers were already cleared (one-time upgrade).
     */
    public boolean isRemoveAppointId() {
        return removeAppointId.get();
    }

    public void setRemoveAppointId(boolean removeAppointId) {
        this.removeAppointId.set(removeAppointId);
    }

    public String getNameSpace() {
        return "ScheduleUpgradeConfig";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        ScheduleUpgradeConfig cloned = (ScheduleUpgradeConfig) super.clone();

        cloned.removeAppointId = (Conf<Boolean>) removeAppointId.clone();

        return cloned;
    }
}
