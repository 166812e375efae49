package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

import javax.servlet.http.HttpServletRequest;
import java.util.Map;

/**
 * Collects the parameters of a request from its session, attributes, parameters and body.
 */
public interface RequestParameterCollector extends Immutable {

    String XML_TAG = "RequestParameterCollector";

    Map<String, Object> getParametersFromSession(HttpServletRequest req);

    Map<String, Object> getParametersFromAttribute(HttpServletRequest req);

    Map<String, Object> getParametersFromParameter(HttpServletRequest req);

    /**
     * Parameters of the JSON request parameter, given those collected so far.
     */
    Map<String, Object> getParametersFromJSON(HttpServletRequest req, Map<String, Object> collected);

    Map<String, Object> getParametersFromReqInputStream(HttpServletRequest req);
}
