/*
 * Holds the last request and response passed to cache in static volatile fields shared by all
 * threads. Each call replaces the pair for every caller, and a getter returns the pair from the
 * latest call, or null before any call.
 */
package com.fr.decision.workflow.webservice;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 添加流程任务的请求; 记下最近一次请求和响应, 供任务下发后发送离线填报邮件时使用
 */
public class ReportProcessAddTaskAction {

    private static volatile HttpServletRequest cacheReq;
    private static volatile HttpServletResponse cacheRes;

    private ReportProcessAddTaskAction() {
    }

    /**
     * 记下一次添加任务的请求和响应
     */
    public static void cache(HttpServletRequest req, HttpServletResponse res) {
        cacheReq = req;
        cacheRes = res;
    }

    /**
     * @return 最近一次添加任务的请求, 没有时为null
     */
    public static HttpServletRequest getCacheReq() {
        return cacheReq;
    }

    public static HttpServletResponse getCacheRes() {
        return cacheRes;
    }
}
