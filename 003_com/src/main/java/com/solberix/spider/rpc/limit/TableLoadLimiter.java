package com.solberix.spider.rpc.limit;

/**
 * Shared by the stream observers of one access service, so that the table loads they start are
 * limited together.
 */
public class TableLoadLimiter {
}
