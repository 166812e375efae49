/*
 * Implementations may throw; EncryptionTriggerManager logs the failure and still runs the other
 * triggers.
 */
package com.fr.security.encryption.storage.trigger;

/**
 * 存储加密方式改变后，把自己管理的已存内容按新方式重新加密
 */
public interface EncryptionTrigger {

    void trigger() throws Exception;
}
