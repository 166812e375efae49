/*
 * Rule active when the config asks for lowercase. It passes if any char is ASCII a to z, so a
 * letter like 'é' does not count; null fails.
 */
package com.fr.decision.webservice.v10.password.strategy.check;

import com.fr.decision.config.PasswordStrengthConfig;

/**
 * 密码包含小写字母
 */
public class CheckPasswordIncludeLowercaseLetters extends AbstractCheckPasswordStrengthProvider {

    @Override
    public boolean needCheck() {
        return PasswordStrengthConfig.getInstance().isIncludeLowercaseLetters();
    }

    @Override
    public boolean checkPassword(String password) {
        return password != null && password.chars().anyMatch(c -> c >= 'a' && c <= 'z');
    }
}
