/*
 * Lists the encryption algorithms with fixed integer codes, 0 to 5 in declaration order, read
 * through getType.
 */
package com.fr.security.encryption.mode;

/**
 * 加密算法, 以整数类型标识(前端通过 DecCst 取得同样的值)
 */
public enum EncryptionMode {

    AES(0),

    RSA(1),

    SHA(2),

    SM2(3),

    SM3(4),

    SM4(5);

    private final int type;

    EncryptionMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
