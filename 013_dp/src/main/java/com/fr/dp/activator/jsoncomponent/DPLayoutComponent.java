/*
 * Registers the bundled layout script as a web component; the private constructor leaves KEY as
 * its only instance, which DPComponent references.
 */
package com.fr.dp.activator.jsoncomponent;

import com.fr.web.struct.Component;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;

public class DPLayoutComponent extends Component {

    /**
     * DPLayoutComponent
     */
    public static final DPLayoutComponent KEY = new DPLayoutComponent();

    private DPLayoutComponent() {

    }


    public ScriptPath script(RequestClient client) {
        return ScriptPath.build("com/fr/plugin/dp/web/js/layout.min.js");
    }

}
