/*
 * Contract for one password strength rule: needCheck says whether the rule is enabled, and the
 * other methods apply it.
 */
package com.fr.decision.webservice.v10.password.strategy.check;

public interface CheckPasswordStrengthProvider {
    /**
     * 是否需要检查
     */
    boolean needCheck();

    /**
     * 检查密码
     */
    boolean checkPassword(String password);

    /**
     * 根据用户名检查密码
     */
    boolean checkPasswordWithUsername(String password, String username);
}
