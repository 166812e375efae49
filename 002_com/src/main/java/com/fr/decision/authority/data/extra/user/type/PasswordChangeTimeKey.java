/*
 * Defines a top-level key with no parent for the password change time. With the empty base string,
 * combineKey yields just password_change_time.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

/**
 * 用户上次修改密码的时间
 */
public class PasswordChangeTimeKey extends ExtendPropertyKey {

    public static final PasswordChangeTimeKey KEY = new PasswordChangeTimeKey();

    @Override
    public ExtendPropertyKey getParent() {
        return null;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "password_change_time");
    }
}
