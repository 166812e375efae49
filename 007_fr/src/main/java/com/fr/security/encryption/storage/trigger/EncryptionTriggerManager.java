/*
 * Keeps a process-wide set of EncryptionTrigger instances and runs them on request. The set is
 * copy-on-write, so triggers can be registered or removed while triggerAll iterates; the loop
 * works on the set as it was when iteration began. Triggers equal by equals are stored once.
 */
package com.fr.security.encryption.storage.trigger;

import com.fr.log.FineLoggerFactory;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 存储加密方式改变时要运行的触发器
 */
public class EncryptionTriggerManager {

    private final Set<EncryptionTrigger> triggers = new CopyOnWriteArraySet<>();

    public static EncryptionTriggerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EncryptionTriggerManager() {
    }

    public void register(EncryptionTrigger trigger) {
        triggers.add(trigger);
    }

    public void unRegister(EncryptionTrigger trigger) {
        triggers.remove(trigger);
    }

    /**
     * 依次运行所有触发器；一个失败只记日志，不影响其余
     *
     * @return 是否全部成功
     */
    public boolean triggerAll() {
        boolean success = true;
        for (EncryptionTrigger trigger : triggers) {
            try {
                trigger.trigger();
            } catch (Exception e) {
                // One failure makes the result false, but the loop goes on, so false means at
                // least one trigger failed.
                success = false;
                FineLoggerFactory.getLogger().error("[Encryption] trigger " + trigger.getClass().getName() + " failed: " + e.getMessage(), e);
            }
        }
        return success;
    }

    private static final class InstanceHolder {
        private static final EncryptionTriggerManager INSTANCE = new EncryptionTriggerManager();
    }
}
