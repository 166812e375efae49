/*
 * Component built from other units: it has no scripts or styles of its own, so its paths come from
 * what AtomBuilder collects through refer and the Registry.
 */
package com.fr.web.struct;

import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

/**
 * 由多个单元组装成的组件, 其他模块可以通过 Registry 向它追加单元
 */
public abstract class AssembleComponent extends Component {

    @Override
    public ScriptPath script(RequestClient client) {
        return ScriptPath.EMPTY;
    }

    @Override
    public StylePath style(RequestClient client) {
        return StylePath.EMPTY;
    }
}
