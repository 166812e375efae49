/*
 * Stores the password encoding for each user source in OperationTypeEncryptionConfig, keyed by the
 * integer form of each OperationType. Reads build a fresh EncryptionBean, writes unpack one into
 * the encryption and custom-encrypt values, and removal drops the entry for that key.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.config.OperationTypeEncryptionConfig;
import com.fr.decision.privilege.encrpt.builder.SHA256PasswordValidatorBuilder;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldOperationTypeEncryptionProvider;

/**
 * 各来源用户的密码编码方式, 保存在平台配置中; 未设置时为 SHA-256
 */
public class AbstractPlatformScaffoldOperationTypeEncryption implements PlatformScaffoldOperationTypeEncryptionProvider {

    @Override
    public EncryptionBean getEncryption(OperationType operationType) {
        OperationTypeEncryptionConfig config = OperationTypeEncryptionConfig.getInstance();
        EncryptionBean bean = new EncryptionBean();
        Integer encryption = config.getEncryption(operationType.toInteger());
        // When there is no stored entry, the encryption falls back to the type that
        // SHA256PasswordValidatorBuilder accepts, so a source that was never set reads as SHA-256.
        // The custom encrypt value is copied as stored, with no fallback.
        bean.setEncryption(encryption == null ? new SHA256PasswordValidatorBuilder().acceptType() : encryption);
        bean.setCustomEncrypt(config.getCustomEncrypt(operationType.toInteger()));
        return bean;
    }

    @Override
    public void setEncryption(OperationType operationType, EncryptionBean encryptionBean) {
        OperationTypeEncryptionConfig.getInstance().setEncryption(operationType.toInteger(),
                encryptionBean.getEncryption(), encryptionBean.getCustomEncrypt());
    }

    @Override
    public void removeEncryption(OperationType operationType) {
        OperationTypeEncryptionConfig.getInstance().removeEncryption(operationType.toInteger());
    }
}
