/*
 * Read-only list of a component's script paths; empty or null input gives the shared EMPTY
 * instance.
 */
package com.fr.web.struct.category;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 组件的脚本文件路径
 */
public class ScriptPath {

    public static final ScriptPath EMPTY = new ScriptPath(new String[0]);

    private final List<String> paths;

    private ScriptPath(String[] paths) {
        this.paths = Collections.unmodifiableList(Arrays.asList(paths));
    }

    /**
     * @param paths 类路径下的资源路径
     */
    public static ScriptPath build(String... paths) {
        // Clones the array before wrapping, because Arrays.asList would otherwise reflect later
        // changes the caller makes to it.
        return paths == null || paths.length == 0 ? EMPTY : new ScriptPath(paths.clone());
    }

    public List<String> toList() {
        return paths;
    }

    public boolean isEmpty() {
        return paths.isEmpty();
    }
}
