package com.fr.schedule.feature.encryption.trigger;

import com.fr.schedule.base.entity.output.OutputSFtpEntity;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.security.SecurityToolbox;

import java.util.List;

/**
 * When the storage encryption changes, stores the SFTP passwords of all tasks encrypted anew.
 */
public class SFtpEncryptionTrigger implements com.fr.security.encryption.storage.trigger.EncryptionTrigger {

    public static final SFtpEncryptionTrigger KEY = new SFtpEncryptionTrigger();

    private SFtpEncryptionTrigger() {
    }

    /**
     * Encrypts every stored SFTP password with the current storage encryption.
     */
    @SuppressWarnings("unchecked")
    public void trigger() throws Exception {
        List<OutputSFtpEntity> list = (List<OutputSFtpEntity>) ScheduleContext.getInstance().getScheduleTaskController().getOutputEntity(OutputSFtpEntity.class);
        if (list == null) {
            return;
        }
        for (OutputSFtpEntity entity : list) {
            entity.setSecurePassword(SecurityToolbox.encrypt(entity.getPassword()));
        }
        ScheduleContext.getInstance().getScheduleTaskController().updateOutputEntities(list);
    }
}
