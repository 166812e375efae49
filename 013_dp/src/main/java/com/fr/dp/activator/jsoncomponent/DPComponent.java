/*
 * Assembles the DP front end as one web component. Through refer, the singleton KEY pulls in the
 * decision report component, DPEchartsComponent, DPJQueryComponent and DPLayoutComponent. It adds
 * the DP script and stylesheet whose paths DPStaticResource supplies.
 */
package com.fr.dp.activator.jsoncomponent;

import com.fr.decision.web.DecisionReportComponent;
import com.fr.dp.component.DPStaticResource;
import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class DPComponent extends AssembleComponent {

    /**
     * DPComponent
     */
    public static final DPComponent KEY = new DPComponent();

    private DPComponent() {}

    public Atom[] refer() {
        return new Atom[]{DecisionReportComponent.KEY, DPEchartsComponent.KEY, DPJQueryComponent.KEY,
                DPLayoutComponent.KEY};
    }

    /**
     * The client is ignored, so every request gets the same script path.
     */
    public ScriptPath script(RequestClient client) {
        return ScriptPath.build(DPStaticResource.getInstance().getJsPath());
    }

    public StylePath style(RequestClient client) {
        return StylePath.build(DPStaticResource.getInstance().getCssPath());
    }
}
