/*
 * A front-end unit that AtomBuilder expands, with its dependencies first and then its own script
 * and style paths for the given client.
 */
package com.fr.web.struct;

import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

/**
 * 前端资源单元: 自身的脚本与样式, 以及依赖的其他单元
 */
public interface Atom {

    /**
     * @return 依赖的单元, 它们的资源排在本单元之前
     */
    Atom[] refer();

    ScriptPath script(RequestClient client);

    StylePath style(RequestClient client);
}
