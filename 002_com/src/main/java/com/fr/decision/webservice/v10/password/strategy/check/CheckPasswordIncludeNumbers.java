/*
 * Rule active when the config asks for digits. It passes if any char is ASCII 0 to 9, so
 * full-width digits do not count; null fails.
 */
package com.fr.decision.webservice.v10.password.strategy.check;

import com.fr.decision.config.PasswordStrengthConfig;

/**
 * 密码包含数字
 */
public class CheckPasswordIncludeNumbers extends AbstractCheckPasswordStrengthProvider {

    @Override
    public boolean needCheck() {
        return PasswordStrengthConfig.getInstance().isIncludeNumbers();
    }

    @Override
    public boolean checkPassword(String password) {
        return password != null && password.chars().anyMatch(c -> c >= '0' && c <= '9');
    }
}
