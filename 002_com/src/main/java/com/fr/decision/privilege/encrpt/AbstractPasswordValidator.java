/*
 * Base validator whose one-argument encode returns null and whose two-argument encode ignores the
 * user name and delegates to it.
 */
package com.fr.decision.privilege.encrpt;

public abstract class AbstractPasswordValidator implements PasswordValidator{

    @Override
    public String encode(String originText) {
        return null;
    }

    @Override
    public String encode(String originUserName, String originPassword) {
        return encode(originPassword);
    }
}
