/*
 * Browser-transform plugin point: joins the platform scaffold provider with Selectable, naming its
 * XML tag and API level 1.
 */
package com.fr.stable.fun;

import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldBrowserTransformerProvider;
import com.fr.stable.fun.mark.Selectable;

public interface BrowserTransformer extends PlatformScaffoldBrowserTransformerProvider, Selectable {
    String XML_TAG = "BrowserTransformer";

    int CURRENT_LEVEL = 1;
}
