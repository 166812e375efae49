/*
 * Exposes read and write endpoints for three configuration groups (user reminders, sync reminders
 * and the sync fuse), each gated by DecisionConfigChecker and backed by PlatformScaffold
 * providers. Getters return the stored value as the response payload, and setters hand the request
 * body map to the web service provider unchanged. Only the fuse setter inspects the body: it
 * compares the new open flag and limit with the current ones and submits an operation log entry
 * before storing the map.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.locale.InterProviderFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-user")
@RequestMapping("/{version}/user")
public class UserConfigResource {

    @RequestMapping(value = "/remind", method = RequestMethod.GET)
    @DecisionConfigChecker
    @ResponseBody
    public Response getUserRemindConfig(HttpServletRequest req,
                                        HttpServletResponse res,
                                        @PathVariable("version") String version) throws Exception {
        // Returns the map as held by the web service provider; no request values are read.
        return Response.ok(PlatformScaffold.getWebServiceProvider().getUserRemindConfigMap());
    }

    @RequestMapping(value = "/remind", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setUserRemindConfig(HttpServletRequest req,
                                        HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @RequestBody Map<String, Object> param) throws Exception {
        // The whole body map is stored without any check of its keys or values.
        PlatformScaffold.getWebServiceProvider().setUserRemindConfigMap(param);
        return Response.success();
    }

    @RequestMapping(value = "/sync/remind", method = RequestMethod.GET)
    @DecisionConfigChecker
    @ResponseBody
    public Response getSyncRemindConfig(HttpServletRequest req,
                                        HttpServletResponse res,
                                        @PathVariable("version") String version) {
        return Response.ok(PlatformScaffold.getWebServiceProvider().getSyncRemindConfigMap());
    }

    @RequestMapping(value = "/sync/remind", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setSyncRemindConfig(HttpServletRequest req,
                                        HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @RequestBody Map<String, Object> param) {
        PlatformScaffold.getWebServiceProvider().setSyncRemindConfigMap(param);
        return Response.success();
    }


    @RequestMapping(value = "/sync/fuse", method = RequestMethod.GET)
    @DecisionConfigChecker
    @ResponseBody
    public Response getSyncFuseConfig(HttpServletRequest req,
                                      HttpServletResponse res,
                                      @PathVariable("version") String version) {
        // The payload is the fuse config provider object itself, not a map as with the remind
        // endpoints.
        return Response.ok(PlatformScaffold.getSyncFuseConfigProvider());
    }

    @RequestMapping(value = "/sync/fuse", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setSyncFuseConfig(HttpServletRequest req,
                                      HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestBody Map<String, Object> param) {
        // Both entries must be present and must be a Boolean and an Integer; a missing entry
        // throws NullPointerException on unboxing and a wrong type throws ClassCastException, so
        // nothing is logged or stored.
        boolean open = (boolean) param.get("open");
        int limit = ((Integer) param.get("limit")).intValue();
        // This comparison must run before setSyncFuseConfigMap, while the provider still reports
        // the old values; writing first would make every request look unchanged and skip the log.
        if (open != PlatformScaffold.getSyncFuseConfigProvider().isOpen()
                || limit != PlatformScaffold.getSyncFuseConfigProvider().getLimit()) {
            // Choosing the log action: old open true and new false gives Dec-Log_Close, old false
            // and new true gives Dec-Log_Open, and an unchanged open flag with, say, limit 100
            // changed to 200 stays Dec-Log_Update.
            String operate = "Dec-Log_Update";
            if (PlatformScaffold.getSyncFuseConfigProvider().isOpen()
                    && !open) {
                operate = "Dec-Log_Close";
            } else if (!PlatformScaffold.getSyncFuseConfigProvider().isOpen()
                    && open) {
                operate = "Dec-Log_Open";
            }
            PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager",
                    "Dec-Users_Synchronize_Users",
                    InterProviderFactory.getProvider().getLocText("Dec-Sync_Fuse"),
                    operate));
        }
        // The map is stored even when nothing changed, in which case no log entry was submitted.
        PlatformScaffold.getWebServiceProvider().setSyncFuseConfigMap(param);
        return Response.success();
    }
}
