/*
 * Stand-in for com.fr.base.passport.FinePassportManager, the vendor's passport sign-in service client
 * (sign-in services are not rebuilt). Keeps the listeners it is given; no account ever signs in here,
 * so none of them is called.
 */
package com.fr.base.passport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FinePassportManager {

    private static final FinePassportManager INSTANCE = new FinePassportManager();

    private final List<FinePassportListenerAdapter> listeners = new CopyOnWriteArrayList<>();

    public static FinePassportManager getInstance() {
        return INSTANCE;
    }

    private FinePassportManager() {
    }

    public void addPassportListener(FinePassportListenerAdapter listener) {
        listeners.add(listener);
    }
}
