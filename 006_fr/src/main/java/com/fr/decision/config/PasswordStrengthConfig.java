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
    private Conf<Boolean> includeCapitalLetters = Holders.simple(false);
    private Conf<Boolean> includeLowercaseLetters = Holders.simple(false);
    private Conf<Boolean> includeNumbers = Holders.simple(false);
    private Conf<Boolean> includeSymbol = Holders.simple(false);
    private Conf<Boolean> excludeUsername = Holders.simple(false);

    public static PasswordStrengthConfig getInstance() {
        if (instance == null) {
            instance = (PasswordStrengthConfig) ConfigContext.getConfigInstance(PasswordStrengthConfig.class);
        }
        return instance;
    }

    private PasswordStrengthConfig() {
    }

    public int getMinLength() {
        return minLength.get();
    }

    public void setMinLength(int minLength) {
        this.minLength.set(minLength);
    }

    public boolean isIncludeCapitalLetters() {
        return includeCapitalLetters.get();
    }

    public void setIncludeCapitalLetters(boolean include) {
        this.includeCapitalLetters.set(include);
    }

    public boolean isIncludeLowercaseLetters() {
        return includeLowercaseLetters.get();
    }

    public void setIncludeLowercaseLetters(boolean include) {
        this.includeLowercaseLetters.set(include);
    }

    public boolean isIncludeNumbers() {
        return includeNumbers.get();
    }

    public void setIncludeNumbers(boolean include) {
        this.includeNumbers.set(include);
    }

    public boolean isIncludeSymbol() {
        return includeSymbol.get();
    }

    public void setIncludeSymbol(boolean include) {
        this.includeSymbol.set(include);
    }

    public boolean isExcludeUsername() {
        return excludeUsername.get();
    }

    public void setExcludeUsername(boolean exclude) {
        this.excludeUsername.set(exclude);
    }
}
