/*
 * Stores a password encoding choice per user source, keyed by OperationType, as a serializable
 * bean of an encoding type number and an optional custom encoder class name.
 */
package com.fr.platform.scaffold.provider.config;

import com.fr.decision.authority.base.constant.type.operation.OperationType;

import java.io.Serializable;

/**
 * 各来源用户的密码编码方式
 */
public interface PlatformScaffoldOperationTypeEncryptionProvider {

    /**
     * 密码编码方式: 编码类型及自定义编码类名
     */
    class EncryptionBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Defaults to 0 and null, the values a bean from the no-argument constructor carries.
         */
        private int encryption;
        private String customEncrypt;

        public EncryptionBean() {
        }

        public int getEncryption() {
            return encryption;
        }

        public void setEncryption(int encryption) {
            this.encryption = encryption;
        }

        public String getCustomEncrypt() {
            return customEncrypt;
        }

        public void setCustomEncrypt(String customEncrypt) {
            this.customEncrypt = customEncrypt;
        }
    }

    /**
     * @return 该来源的编码方式, 未设置时为编码类型 0、无自定义编码的默认值
     */
    EncryptionBean getEncryption(OperationType operationType);

    void setEncryption(OperationType operationType, EncryptionBean encryptionBean);

    /**
     * Per the getter's contract, after removal the source reads back as the default bean rather
     * than null.
     */
    void removeEncryption(OperationType operationType);
}
