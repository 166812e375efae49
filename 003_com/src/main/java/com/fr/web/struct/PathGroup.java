/*
 * Holds the script and style path lists that AtomBuilder produces, in dependency order, as
 * read-only views.
 */
package com.fr.web.struct;

import java.util.Collections;
import java.util.List;

/**
 * 一组按依赖顺序排好的脚本和样式路径
 */
public class PathGroup {

    private final List<String> scriptPaths;
    private final List<String> stylePaths;

    public PathGroup(List<String> scriptPaths, List<String> stylePaths) {
        // Wraps rather than copies: callers get read-only views, but later changes to the lists
        // passed in would show through.
        this.scriptPaths = Collections.unmodifiableList(scriptPaths);
        this.stylePaths = Collections.unmodifiableList(stylePaths);
    }

    public List<String> toScriptPath() {
        return scriptPaths;
    }

    public List<String> toStylePath() {
        return stylePaths;
    }
}
