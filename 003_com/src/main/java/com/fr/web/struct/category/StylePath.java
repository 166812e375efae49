/*
 * Read-only list of a component's style paths; empty or null input gives the shared EMPTY
 * instance.
 */
package com.fr.web.struct.category;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 组件的样式文件路径
 */
public class StylePath {

    public static final StylePath EMPTY = new StylePath(new String[0]);

    private final List<String> paths;

    private StylePath(String[] paths) {
        this.paths = Collections.unmodifiableList(Arrays.asList(paths));
    }

    /**
     * @param paths 类路径下的资源路径
     */
    public static StylePath build(String... paths) {
        // Clones the array before wrapping, because Arrays.asList would otherwise reflect later
        // changes the caller makes to it.
        return paths == null || paths.length == 0 ? EMPTY : new StylePath(paths.clone());
    }

    public List<String> toList() {
        return paths;
    }

    public boolean isEmpty() {
        return paths.isEmpty();
    }
}
