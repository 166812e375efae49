/*
 * Registers the bundled antv-x6 script as a web component; the private constructor leaves KEY as
 * its only instance, which DPComponent references.
 */
package com.fr.dp.activator.jsoncomponent;

import com.fr.web.struct.Component;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;

public class DPJQueryComponent extends Component {

    /**
     * JQueryComponent
     */
    public static final DPJQueryComponent KEY = new DPJQueryComponent();

    private DPJQueryComponent() {

    }


    public ScriptPath script(RequestClient client) {
        return ScriptPath.build("com/fr/plugin/dp/web/js/antv-x6.min.js");
    }

}
