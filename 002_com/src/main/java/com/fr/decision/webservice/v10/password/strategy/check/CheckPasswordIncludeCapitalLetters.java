/*
 * Rule active when the config asks for capitals. It passes if any char is ASCII A to Z, so a
 * capital like 'É' does not count; null fails.
 */
package com.fr.decision.webservice.v10.password.strategy.check;

import com.fr.decision.config.PasswordStrengthConfig;

/**
 * 密码包含大写字母
 */
public class CheckPasswordIncludeCapitalLetters extends AbstractCheckPasswordStrengthProvider {

    @Override
    public boolean needCheck() {
        return PasswordStrengthConfig.getInstance().isIncludeCapitalLetters();
    }

    @Override
    public boolean checkPassword(String password) {
        return password != null && password.chars().anyMatch(c -> c >= 'A' && c <= 'Z');
    }
}
