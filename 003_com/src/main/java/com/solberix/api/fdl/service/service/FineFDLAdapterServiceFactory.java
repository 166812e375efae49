/*
 * Builds a new FineFDLAdapterServiceImpl on every call to getDefaultService; nothing is cached or
 * shared.
 */
package com.solberix.api.fdl.service.service;

import com.solberix.impl.fdl.service.FineFDLAdapterServiceImpl;

public class FineFDLAdapterServiceFactory {
    public static FineFDLAdapterService getDefaultService() {
        return new FineFDLAdapterServiceImpl();
    }
}
