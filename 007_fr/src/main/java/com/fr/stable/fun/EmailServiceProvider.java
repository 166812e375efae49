/*
 * Email service plugin point at API level 2 that decides through its Selectable selector whether
 * it handles a given message.
 */
package com.fr.stable.fun;

import com.fr.base.email.provider.FineEmailServiceProvider;
import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.email.bean.Email;
import com.fr.stable.fun.mark.Selectable;

/**
 * Email服务Provider
 */
public interface EmailServiceProvider extends FineEmailServiceProvider, Selectable {
    int CURRENT_LEVEL = 2;

    String XML_TAG = "EmailServiceProvider";

    /**
     * Wraps the message's to-address in an ObjectHolder and leaves the accept decision to
     * selector().
     */
    default boolean accept(Email email) {
        return selector().accept(ObjectHolder.wrap(email.getToAddress()));
    }
}
