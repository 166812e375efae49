/*
 * Exposes GET endpoints under /fdl/dev/preview for controlling the preview cache: a global on/off
 * switch held in the integration config, and invalidation of all cached entries or of one node's
 * entries through the preview service. Each endpoint requires a login token read from the cookie
 * and passes the data-dev entry authority check. Each one catches exceptions and turns them into a
 * fail response instead of letting them propagate.
 */
package com.fr.dp.devwork.work.application.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.devwork.preview.service.PreviewService;
import com.fr.dp.integration.core.step.config.FDLIntegrationConfig;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping(value = "/fdl/dev/preview")
public class PreviewController {

    /**
     * Resolved by bean name; every invalidation in this controller goes through it.
     */
    @Autowired
    @Qualifier("dataDevPreviewService")
    private PreviewService service;

    @RequestMapping(value = "/cache/{status}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> changePreviewCacheStatus(HttpServletRequest request,
                                               HttpServletResponse response,
                                               @PathVariable("status") String status) {
        try {
            // Only the exact lowercase strings "on" and "off" act, so "ON" or "enable" fall to the
            // no-change branch. Turning on only sets the flag and leaves any existing entries in
            // place.
            if (Objects.equals(status, "on")) {
                FDLIntegrationConfig.getInstance().setPreviewCache(true);
                return ResponseUtils.responseSuccess("Preview cache turn on");
            } else if (Objects.equals(status, "off")) {
                FDLIntegrationConfig.getInstance().setPreviewCache(false);
                // Switching off also drops every cached entry, so entries from before the switch
                // are gone if the cache is later turned back on.
                service.invalidAllCache();
                return ResponseUtils.responseSuccess("Preview cache turn off");
            } else {
                // An unrecognised status still reports success, only with a no-change message, so
                // callers cannot tell it apart from an accepted switch by the response status
                // alone.
                return ResponseUtils.responseSuccess("Preview cache status no change");
            }
        } catch (Exception e) {
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Resource_Config_Error", e);
        }
    }

    @RequestMapping(value = "/cache/all/invalid", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> invalidAllCache(HttpServletRequest request, HttpServletResponse response) {
        try {
            service.invalidAllCache();
            return ResponseUtils.responseSuccess("invalid all cache successfully");
        } catch (Exception e) {
            // This failure response carries only a fixed message, not the exception.
            return ResponseUtils.responseFail("invalid all cache failed");
        }
    }

    @RequestMapping(value = "/cache/{nodeId}/invalid", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> invalidNodeCache(HttpServletRequest request,
                                       HttpServletResponse response,
                                       @PathVariable("nodeId") String id) {
        try {
            service.invalidNodeCache(id);
            return ResponseUtils.responseSuccess(String.format("invalid node %s cache successfully", id));
        } catch (Exception e) {
           // The node id is handed to the fail response along with the message.
           return ResponseUtils.responseFail("invalid node {} cache failed", id);
        }
    }
}
