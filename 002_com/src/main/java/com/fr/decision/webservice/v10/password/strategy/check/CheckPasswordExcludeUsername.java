/*
 * Password rule, active when the strength config enables exclude-username. A null password fails
 * and an empty username passes. Otherwise the password must not contain the username, ignoring
 * case, so "Alice123" fails for user "alice".
 */
package com.fr.decision.webservice.v10.password.strategy.check;

import com.fr.decision.config.PasswordStrengthConfig;
import com.fr.stable.StringUtils;

/**
 * 密码不包含用户名(不区分大小写)
 */
public class CheckPasswordExcludeUsername extends AbstractCheckPasswordStrengthProvider {

    @Override
    public boolean needCheck() {
        return PasswordStrengthConfig.getInstance().isExcludeUsername();
    }

    @Override
    public boolean checkPasswordWithUsername(String password, String username) {
        return password != null && (StringUtils.isEmpty(username) || !password.toLowerCase().contains(username.toLowerCase()));
    }
}
