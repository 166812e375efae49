/*
 * Base class for components with no dependencies and no resources; subclasses override only what
 * they supply.
 */
package com.fr.web.struct;

import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

/**
 * 一个前端组件: 默认不依赖其他单元, 没有脚本与样式
 */
public abstract class Component implements Atom {

    /**
     * One shared empty array returned by every refer call, so no array is allocated per call.
     */
    private static final Atom[] NONE = new Atom[0];

    @Override
    public Atom[] refer() {
        return NONE;
    }

    @Override
    public ScriptPath script(RequestClient client) {
        return ScriptPath.EMPTY;
    }

    @Override
    public StylePath style(RequestClient client) {
        return StylePath.EMPTY;
    }
}
