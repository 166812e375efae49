/*
 * Builder that reports type code 0 and, ignoring its class-name argument, returns a new
 * NoPasswordValidator on every build call.
 */
package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.NoPasswordValidator;
import com.fr.decision.privilege.encrpt.PasswordValidator;

public class NoPasswordValidatorBuilder implements PasswordValidatorBuilder{

    @Override
    public int acceptType() {
        return 0;
    }

    @Override
    public PasswordValidator build(String className) {
        return new NoPasswordValidator();
    }
}
