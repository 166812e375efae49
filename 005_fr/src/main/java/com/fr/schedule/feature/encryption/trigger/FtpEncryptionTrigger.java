package com.fr.schedule.feature.encryption.trigger;

import com.fr.schedule.base.entity.output.OutputFtpEntity;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.security.SecurityToolbox;

import java.util.List;

/**
 * When the storage encryption changes, stores the FTP passwords of all tasks encrypted anew.
 */
public class FtpEncryptionTrigger implements com.fr.security.encryption.storage.trigger.EncryptionTrigger {

    public static final FtpEncryptionTrigger KEY = new FtpEncryptionTrigger();

    private FtpEncryptionTrigger() {
    }

    /**
     * Encrypts every stored FTP password with the current storage encryption.
     */
    @SuppressWarnings("unchecked")
    public void trigger() throws Exception {
        List<OutputFtpEntity> list = (List<OutputFtpEntity>) ScheduleContext.getInstance().getScheduleTaskController().getOutputEntity(OutputFtpEntity.class);
        if (list == null) {
            return;
        }
        for (OutputFtpEntity entity : list) {
            entity.setSecurePassword(SecurityToolbox.encrypt(entity.getPassword()));
        }
        ScheduleContext.getInstance().getScheduleTaskController().updateOutputEntities(list);
    }
}
