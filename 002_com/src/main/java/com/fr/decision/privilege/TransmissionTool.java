package com.fr.decision.privilege;

import com.fr.security.SecurityToolbox;

/**
 * 前端与后台之间传输的敏感值(密码等)的加解密, 使用平台的 RSA 密钥
 */
public class TransmissionTool {

    private TransmissionTool() {
    }

    /**
     * @return 前端用平台公钥加密的值的明文; 值为空时原样返回
     */
    public static String decrypt(String encrypted) {
        return SecurityToolbox.decrypt(encrypted);
    }

    /**
     * @param encrypted 值是否经过加密
     */
    public static String decrypt(boolean encrypted, String value) {
        return encrypted ? decrypt(value) : value;
    }

    /**
     * @param encrypted             值是否经过加密
     * @param supportCustomEncrypt  前端是否按自定义加密方式加密; 自定义方式同样以平台密钥解密
     */
    public static String decrypt(boolean encrypted, boolean supportCustomEncrypt, String value) {
        return decrypt(encrypted, value);
    }

    /**
     * @return 用平台公钥加密后的值
     */
    public static String encrypt(String value) {
        return SecurityToolbox.encrypt(value);
    }
}
