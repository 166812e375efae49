/*
 * Contract pairing an integer type code with a factory that builds a validator.
 */
package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.PasswordValidator;

public interface PasswordValidatorBuilder{

    int acceptType();

    PasswordValidator build(String className);
}
