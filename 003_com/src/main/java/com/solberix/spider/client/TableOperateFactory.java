package com.solberix.spider.client;

/**
 * Gives the operations on the tables of the local store.
 */
public class TableOperateFactory {

    private TableOperateFactory() {
    }

    /**
     * A new operator; operators keep no state of their own.
     */
    public static TableOperate create() {
        return new TableOperateImpl();
    }
}
