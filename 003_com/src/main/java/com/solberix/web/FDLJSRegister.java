/*
 * Registers a web component that adds the bundled fdl.min.js script, with no stylesheet, to two
 * assembled components: the business configure one and the subject page one, each keyed by its
 * runtime class.
 */
package com.solberix.web;

import com.solberix.activate.api.SpiderRegister;
import com.solberix.foundation.api.web.component.AssembleComponentFactory;
import com.fr.web.struct.Component;
import com.fr.web.struct.Registry;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class FDLJSRegister implements SpiderRegister {


    public String getName() {
        return "fdl_js_register";
    }

    @Override
    public void register() {
        Registry.register(AssembleComponentFactory.getBusinessConfigureComponent().getClass(), fdlJs());
        Registry.register(AssembleComponentFactory.getSubjectPageComponent().getClass(), fdlJs());
    }

    /**
     * Builds a new anonymous Component on each call, so each of the two registrations gets its own
     * instance.
     */
    private Component fdlJs() {
        return new Component() {
            public ScriptPath script(RequestClient requestClient) {
                return ScriptPath.build("/com/solberix/web/js/fdl.min.js");
            }

            public StylePath style(RequestClient requestClient) {
                return StylePath.EMPTY;
            }
        };
    }
}
