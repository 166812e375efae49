/*
 * Supplies the login page's minified script and stylesheet as one web component, reachable only
 * through the singleton KEY because the constructor is private. Both paths are fixed and do not
 * depend on the request client.
 */
package com.fr.dp.activator.jsoncomponent;

import com.fr.web.struct.Component;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class DPLoginComponent extends Component {

    /**
     * Login Page Component
     */
    public static final DPLoginComponent KEY = new DPLoginComponent();

    private DPLoginComponent() {

    }

    public ScriptPath script(RequestClient client) {
        return ScriptPath.build("com/fr/plugin/dp/web/js/fdl.login.min.js");
    }

    public StylePath style(RequestClient client) {
        return StylePath.build("com/fr/plugin/dp/web/css/fdl.login.min.css");
    }

}
