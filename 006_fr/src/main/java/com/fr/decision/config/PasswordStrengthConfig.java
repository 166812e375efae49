/*
 * Holds password-strength rules: a minimum length plus five on/off requirements for capital
 * letters, lowercase letters, digits, symbols and leaving out the username. Every rule defaults to
 * off, so a fresh configuration enforces nothing. getInstance fetches the configured object from
 * ConfigContext once and caches it in a volatile field. The getters only unwrap the holder values,
 * and the class offers no setters.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 密码强度要求; 默认都不检查
 */
public class PasswordStrengthConfig extends DefaultConfiguration {

    private static volatile PasswordStrengthConfig instance;

    /**
     * 最短长度, 不大于0时不检查
     */
    private Conf<Integer> minLength = Holders.simple(0);
    /**
     * Each flag below defaults to false, which means that character class or the username check is
     * not required.
     */
    private Conf<Boolean> includeCapitalLetters = Holders.simple(false);
    private Conf<Boolean> includeLowercaseLetters = Holders.simple(false);
    private Conf<Boolean> includeNumbers = Holders.simple(false);
    private Conf<Boolean> includeSymbol = Holders.simple(false);
    private Conf<Boolean> excludeUsername = Holders.simple(false);

    public static PasswordStrengthConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(PasswordStrengthConfig.class);
        }
        return instance;
    }

    private PasswordStrengthConfig() {
    }

    public int getMinLength() {
        return minLength.get();
    }

    public boolean isIncludeCapitalLetters() {
        return includeCapitalLetters.get();
    }

    public boolean isIncludeLowercaseLetters() {
        return includeLowercaseLetters.get();
    }

    public boolean isIncludeNumbers() {
        return includeNumbers.get();
    }

    public boolean isIncludeSymbol() {
        return includeSymbol.get();
    }

    public boolean isExcludeUsername() {
        return excludeUsername.get();
    }
}
