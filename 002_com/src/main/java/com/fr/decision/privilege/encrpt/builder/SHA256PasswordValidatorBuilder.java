/*
 * Builder that reports type code -1 and, ignoring its class-name argument, returns a new
 * SHA256PasswordValidator on every build call.
 */
package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.privilege.encrpt.SHA256PasswordValidator;

public class SHA256PasswordValidatorBuilder implements PasswordValidatorBuilder{

    @Override
    public int acceptType() {
        return -1;
    }

    @Override
    public PasswordValidator build(String className) {
        return new SHA256PasswordValidator();
    }
}
