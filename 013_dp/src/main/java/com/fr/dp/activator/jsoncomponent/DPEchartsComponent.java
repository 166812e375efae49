/*
 * Registers the bundled echarts.min.js script as a web component whose only instance, KEY, is
 * listed by DPComponent among its references.
 */
package com.fr.dp.activator.jsoncomponent;

import com.fr.web.struct.Component;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;

public class DPEchartsComponent extends Component {

    /**
     * EchartsComponent
     */
    public static final DPEchartsComponent KEY = new DPEchartsComponent();

    private DPEchartsComponent() {

    }

    public ScriptPath script(RequestClient client) {
        return ScriptPath.build("com/fr/plugin/dp/web/js/echarts.min.js");
    }
}
