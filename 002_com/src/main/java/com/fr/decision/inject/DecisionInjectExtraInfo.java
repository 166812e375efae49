/*
 * Immutable holder for the inputs of one page render, read by each DecisionInjectNode to produce
 * its template variables. The constructor is package-private, so outside the package instances
 * come from DecisionInjectExtraInfoBuilder.
 */
package com.fr.decision.inject;

import com.fr.web.struct.PathGroup;

import javax.servlet.http.HttpServletRequest;
import java.util.function.Predicate;

/**
 * 渲染一个平台页面所需的信息: 请求、页面模板、标题、脚本样式路径与注入项过滤
 */
public class DecisionInjectExtraInfo {

    private final HttpServletRequest request;
    private final String pagePath;
    private final String title;
    private final PathGroup pathGroup;
    /**
     * DecisionSystemInjectNode tests each registered key with this before adding it to the system
     * object.
     */
    private final Predicate<String> filter;

    /**
     * Values are stored as given with no null checks; defaults for pathGroup and filter come from
     * the builder.
     */
    DecisionInjectExtraInfo(HttpServletRequest request, String pagePath, String title, PathGroup pathGroup, Predicate<String> filter) {
        this.request = request;
        this.pagePath = pagePath;
        this.title = title;
        this.pathGroup = pathGroup;
        this.filter = filter;
    }

    /**
     * @return 请求, 没有设置时为null
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * @return 类路径上的页面模板
     */
    public String getPagePath() {
        return pagePath;
    }

    /**
     * @return 页面标题, 没有设置时为null
     */
    public String getTitle() {
        return title;
    }

    public PathGroup getPathGroup() {
        return pathGroup;
    }

    /**
     * @return 系统信息中哪些键可以注入到页面
     */
    public Predicate<String> getFilter() {
        return filter;
    }
}
