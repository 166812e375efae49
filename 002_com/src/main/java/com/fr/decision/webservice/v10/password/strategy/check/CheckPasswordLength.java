/*
 * Rule active only when the configured minimum is positive. It passes when the password's char
 * count reaches that minimum, so a minimum of 8 accepts exactly 8 chars; null fails.
 */
package com.fr.decision.webservice.v10.password.strategy.check;

import com.fr.decision.config.PasswordStrengthConfig;

/**
 * 密码长度不小于配置的最短长度
 */
public class CheckPasswordLength extends AbstractCheckPasswordStrengthProvider {

    @Override
    public boolean needCheck() {
        return PasswordStrengthConfig.getInstance().getMinLength() > 0;
    }

    @Override
    public boolean checkPassword(String password) {
        return password != null && password.length() >= PasswordStrengthConfig.getInstance().getMinLength();
    }
}
