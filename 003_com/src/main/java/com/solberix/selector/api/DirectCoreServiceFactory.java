/*
 * Hands out one shared DirectCoreServiceImpl, created when the class initializes; engine returns
 * that same instance on every call.
 */
package com.solberix.selector.api;

import com.solberix.selector.impl.DirectCoreServiceImpl;

public class DirectCoreServiceFactory {
    private static final DirectCoreService cell = new DirectCoreServiceImpl();

    public static DirectCoreService engine() {
        return cell;
    }
}
