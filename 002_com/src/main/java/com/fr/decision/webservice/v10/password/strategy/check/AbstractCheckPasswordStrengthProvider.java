/*
 * Base for strength rules: the user name is ignored, and checkPassword fails unless a subclass
 * overrides it.
 */
package com.fr.decision.webservice.v10.password.strategy.check;

public abstract class AbstractCheckPasswordStrengthProvider implements CheckPasswordStrengthProvider {

    @Override
    public boolean checkPasswordWithUsername(String password, String username) {
        return checkPassword(password);
    }

    @Override
    public boolean checkPassword(String password) {
        return false;
    }
}
