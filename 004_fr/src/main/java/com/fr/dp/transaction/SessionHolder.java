/*
 * Wraps a DPDAOSessionStore in Spring's ResourceHolderSupport so the transaction manager can bind
 * it to the thread under that store and track its rollback-only flag.
 */
package com.fr.dp.transaction;

import com.fr.dp.config.domain.repositories.DPDAOSessionStore;
import com.fr.third.springframework.transaction.support.ResourceHolderSupport;

public class SessionHolder extends ResourceHolderSupport {
    private final DPDAOSessionStore sessionStore;

    public SessionHolder(DPDAOSessionStore sessionStore) {
        this.sessionStore = sessionStore;
    }

    public DPDAOSessionStore getSessionStore() {
        return sessionStore;
    }

}
