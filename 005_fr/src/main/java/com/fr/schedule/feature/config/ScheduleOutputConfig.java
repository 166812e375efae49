package com.fr.schedule.feature.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Settings of the outputs of schedule tasks. Stored in the
 * platform configuration; all flags default to false.
 */
public class ScheduleOutputConfig extends DefaultConfiguration {

    private static volatile ScheduleOutputConfig config = null;

    @Identifier("ftpEncrypted")
    private Conf<Boolean> ftpEncrypted = Holders.simple(false);

    public static ScheduleOutputConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(ScheduleOutputConfig.class);
        }
        return config;
    }

    /**
     * Whether the stored FTP and SFTP passwords were already encrypted (one-time migration).
     */
    public boolean isFtpEncrypted() {
        return ftpEncrypted.get();
    }

    public void setFtpEncrypted(boolean ftpEncrypted) {
        this.ftpEncrypted.set(ftpEncrypted);
    }

    public String getNameSpace() {
        return "ScheduleOutputConfig";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        ScheduleOutputConfig cloned = (ScheduleOutputConfig) super.clone();

        cloned.ftpEncrypted = (Conf<Boolean>) ftpEncrypted.clone();

        return cloned;
    }
}
