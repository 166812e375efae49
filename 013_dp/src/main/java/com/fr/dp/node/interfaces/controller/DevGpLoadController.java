/*
 * Provides two GET endpoints under /fdl/dev/gpload, both behind a cookie login and the class-level
 * VisitRefer to decision-management-connection. One returns the local IP found by
 * SystemUtil.getLocalIpByNetCard on the server that handles the request. The other lists the nodes
 * of the current cluster view, converting each into a ClusterNodeBean. Failures are logged and
 * answered with fixed error keys.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.valueobject.ClusterNodeBean;
import com.fr.dp.util.SystemUtil;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-connection")
@RequestMapping("/fdl/dev/gpload")
public class DevGpLoadController {
    @RequestMapping(value = "/node/ip", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getIp(HttpServletRequest request, HttpServletResponse response,
                               @RequestParam("clusterNodeId") String nodeId) {
        try {
            // The address is that of the serving machine, so in a cluster the answer depends on
            // which node received the request.
            return ResponseUtils.responseSuccess(SystemUtil.getLocalIpByNetCard());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Gpload_Get_Ip_Error", e);
        }
    }

    @RequestMapping(value = "/node/list", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getNodes(HttpServletRequest req, HttpServletResponse res) {
        try {
            List<ClusterNode> nodes = ClusterBridge.getView().listNodes();
            // Each ClusterNode is mapped through ClusterNodeBean.create in list order; an empty
            // cluster view yields an empty list rather than a failure.
            return ResponseUtils.responseSuccess(nodes.stream().map(ClusterNodeBean::create).collect(Collectors.toList()));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Gpload_Get_Nodes_Error", e);
        }
    }
}
