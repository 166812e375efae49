/*
 * Request-parameter handler plugin point: the platform scaffold servlet request-parameter handler
 * marked Immutable, with XML tag and API level 1.
 */
package com.fr.stable.fun;

import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldServletRequestParameterHandler;
import com.fr.stable.fun.mark.Immutable;

public interface RequestParameterHandler extends PlatformScaffoldServletRequestParameterHandler, Immutable {
    String XML_TAG = "RequestParameterHandler";

    int CURRENT_LEVEL = 1;
}
