/*
 * Hands every caller the same QueryKillServiceImpl, so all callers share one thread registry.
 */
package com.solberix.selector.impl.kill;

public class QueryKillFactory {
    private static final QueryKillService service = new QueryKillServiceImpl();

    public static QueryKillService getService(){
        return service;
    }
}
