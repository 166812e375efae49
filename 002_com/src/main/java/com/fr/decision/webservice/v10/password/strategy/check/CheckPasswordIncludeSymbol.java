/*
 * Rule active when the config asks for symbols. It passes on any printable ASCII char from 33 to
 * 126 that is not a letter or digit, such as '!' or '~'. Space and non-ASCII symbols do not count.
 */
package com.fr.decision.webservice.v10.password.strategy.check;

import com.fr.decision.config.PasswordStrengthConfig;

/**
 * 密码包含字母数字以外的可见符号
 */
public class CheckPasswordIncludeSymbol extends AbstractCheckPasswordStrengthProvider {

    @Override
    public boolean needCheck() {
        return PasswordStrengthConfig.getInstance().isIncludeSymbol();
    }

    @Override
    public boolean checkPassword(String password) {
        return password != null && password.chars().anyMatch(c -> c > 32 && c < 127 && !Character.isLetterOrDigit(c));
    }
}
