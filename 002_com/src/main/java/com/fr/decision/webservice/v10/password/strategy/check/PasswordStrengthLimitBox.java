/*
 * Runs a fixed list of strength rules against a password. The list is built once, in the order the
 * rules are added.
 */
package com.fr.decision.webservice.v10.password.strategy.check;

import java.util.ArrayList;
import java.util.List;

public class PasswordStrengthLimitBox {

    private static List<CheckPasswordStrengthProvider> providers = new ArrayList<>();

    static {
        providers.add(new CheckPasswordLength());
        providers.add(new CheckPasswordIncludeCapitalLetters());
        providers.add(new CheckPasswordIncludeLowercaseLetters());
        providers.add(new CheckPasswordIncludeNumbers());
        providers.add(new CheckPasswordIncludeSymbol());
        providers.add(new CheckPasswordExcludeUsername());
    }

    public static boolean checkPasswordStrength(String password, String username) throws Exception {
        for (CheckPasswordStrengthProvider provider : providers) {
            // Disabled rules are skipped. The first enabled rule that fails returns false, so the
            // rules after it are not called. If no rule is enabled, the result is true.
            if (provider.needCheck() && !provider.checkPasswordWithUsername(password, username)) {
                return false;
            }
        }
        return true;
    }
}
