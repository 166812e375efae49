/*
 * Password encoding contract; the default methods build on the two-argument encode to add salting
 * and comparison with a stored value.
 */
package com.fr.decision.privilege.encrpt;

/**
 * 密码的存储编码方式
 */
public interface PasswordValidator {

    /**
     * @return 编码后的密码
     */
    String encode(String originText);

    String encode(String originUserName, String originPassword);

    /**
     * @param salt 用户的盐
     */
    default String encode(String originUserName, String originPassword, String salt) {
        // A null salt adds nothing; otherwise the salt is appended, so "pw" with salt "s1" is
        // encoded as "pws1".
        return encode(originUserName, salt == null ? originPassword : originPassword + salt);
    }

    /**
     * @return 输入的密码编码后是否与保存的一致
     */
    default boolean validate(String originUserName, String originPassword, String salt, String storedPassword) {
        String encoded = encode(originUserName, originPassword, salt);
        // A null encoding never matches, even when the stored value is also null.
        return encoded != null && encoded.equals(storedPassword);
    }
}
