/*
 * Singleton extended-property key with no parent whose key string joins the inherited base key
 * with a password-history-list suffix through combineKey.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

public class PasswordHistoryListKey extends ExtendPropertyKey {

    public static final PasswordHistoryListKey KEY = new PasswordHistoryListKey();

    @Override
    public PasswordHistoryListKey getParent() {
        return null;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "password_history_list");
    }
}
