/*
 * Builder that reports type code 2 and, ignoring its class-name argument, returns a new
 * MD5PasswordValidator on every build call.
 */
package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.MD5PasswordValidator;
import com.fr.decision.privilege.encrpt.PasswordValidator;

public class MD5PasswordValidatorBuilder implements PasswordValidatorBuilder{

    @Override
    public int acceptType() {
        return 2;
    }

    @Override
    public PasswordValidator build(String className) {
        return new MD5PasswordValidator();
    }
}
