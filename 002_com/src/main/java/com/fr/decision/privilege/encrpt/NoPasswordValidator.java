/*
 * Encoding returns the input unchanged, null included, so nothing is hashed.
 */
package com.fr.decision.privilege.encrpt;

/**
 * 不编码, 密码原样保存
 */
public class NoPasswordValidator extends AbstractPasswordValidator {

    @Override
    public String encode(String originText) {
        return originText;
    }
}
