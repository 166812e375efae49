/*
 * Fluent builder: builder() starts with request, pagePath and title null, an empty PathGroup and a
 * filter that accepts every key. Each setter overwrites one field and returns the same builder,
 * and build copies the current values into a new DecisionInjectExtraInfo.
 */
package com.fr.decision.inject;

import com.fr.web.struct.PathGroup;

import javax.servlet.http.HttpServletRequest;
import java.util.Collections;
import java.util.function.Predicate;

/**
 * DecisionInjectExtraInfo 的构造器
 */
public class DecisionInjectExtraInfoBuilder {

    private HttpServletRequest request;
    private String pagePath;
    private String title;
    /**
     * Empty script and style lists by default, so scriptInfo and styleInfo emit no tags when no
     * group is set.
     */
    private PathGroup pathGroup = new PathGroup(Collections.emptyList(), Collections.emptyList());
    /**
     * Accepts every key, so all registered system entries are injected unless a filter such as
     * NEED_LOGIN_FILTER is set.
     */
    private Predicate<String> filter = key -> true;

    private DecisionInjectExtraInfoBuilder() {
    }

    public static DecisionInjectExtraInfoBuilder builder() {
        return new DecisionInjectExtraInfoBuilder();
    }

    public DecisionInjectExtraInfoBuilder request(HttpServletRequest request) {
        this.request = request;
        return this;
    }

    public DecisionInjectExtraInfoBuilder pagePath(String pagePath) {
        this.pagePath = pagePath;
        return this;
    }

    public DecisionInjectExtraInfoBuilder title(String title) {
        this.title = title;
        return this;
    }

    public DecisionInjectExtraInfoBuilder pathGroup(PathGroup pathGroup) {
        // Passing null replaces the default; scriptInfo and styleInfo would then throw
        // NullPointerException when they read the group.
        this.pathGroup = pathGroup;
        return this;
    }

    public DecisionInjectExtraInfoBuilder filter(Predicate<String> filter) {
        this.filter = filter;
        return this;
    }

    /**
     * Later setter calls on the same builder do not change infos already built, since each build
     * reads the fields at that moment.
     */
    public DecisionInjectExtraInfo build() {
        return new DecisionInjectExtraInfo(request, pagePath, title, pathGroup, filter);
    }
}
