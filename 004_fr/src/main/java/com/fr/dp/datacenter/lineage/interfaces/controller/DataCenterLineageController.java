/*
 * Exposes POST endpoints under /fdl/datacenter/lineage that read lineage graph nodes, node details
 * and per-user resource permissions by delegating to DataCenterLineageService. Each handler takes
 * a JSON body, passes its resource id or LineageResource to one service method, and wraps the
 * result in a success DPResponse. Any Throwable, Errors included, is logged together with the id
 * or resource and returned as a fail response carrying a handler-specific message key, so no
 * exception leaves these methods. Every endpoint also carries the cookie-token login check and the
 * same authority entry annotation.
 */
package com.fr.dp.datacenter.lineage.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datacenter.lineage.application.services.DataCenterLineageService;
import com.fr.dp.datacenter.lineage.interfaces.dto.LineageQueryDTO;
import com.fr.dp.datacenter.lineage.interfaces.dto.LineageResourceDTO;
import com.fr.dp.datacenter.lineage.interfaces.dto.TableLineageQueryDTO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;

@Controller
@RequestMapping("/fdl/datacenter/lineage")
public class DataCenterLineageController {
    /**
     * The only state; injected by Spring and shared across all requests, so the handlers
     * themselves hold nothing per call.
     */
    @Autowired
    private DataCenterLineageService lineageService;

    /**
     * Returns the resource's directly connected nodes; the body is a TableLineageQueryDTO, of
     * which only the resource id is read.
     */
    @RequestMapping(value = "/init_nodes", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    public DPResponse<?> getLinealNodes(@RequestBody TableLineageQueryDTO queryDTO) {
        try {
            return ResponseUtils.responseSuccess(
                    lineageService.getLinealNodesByResourceId(queryDTO.getResourceId()));
        } catch (Throwable e) {
            // The resource id is put into the log text so a failure can be traced to the request;
            // if the body itself was null, this line throws inside the catch block.
            DPLogger.getLogger().error(String.format("Get lineal nodes error for %s", queryDTO.getResourceId()), e);

            return ResponseUtils.responseFail("FDL_Lineage_Lineal_Node_Get_Error", e);
        }
    }

    /**
     * Same request shape as init_nodes, but asks the service for the whole graph around the
     * resource instead of its directly connected nodes.
     */
    @RequestMapping(value = "/all_nodes", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    public DPResponse<?> getAllNodes(@RequestBody TableLineageQueryDTO queryDTO) {
        try {
            return ResponseUtils.responseSuccess(
                    lineageService.getGraphNodesByResourceId(queryDTO.getResourceId()));
        } catch (Throwable e) {
            DPLogger.getLogger().error(String.format("Get graph nodes error for %s", queryDTO.getResourceId()), e);

            return ResponseUtils.responseFail("FDL_Lineage_Graph_Node_Get_Error", e);
        }
    }

    /**
     * The only handler that forwards the lineal flag, letting the service choose between directly
     * connected parents and the full upstream chain.
     */
    @RequestMapping(value = "/parent_nodes", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    public DPResponse<?> getParentNodes(@RequestBody LineageQueryDTO queryDTO) {
        try {
            return ResponseUtils.responseSuccess(
                    lineageService.getParentNodesByResourceId(queryDTO.getResourceId(), queryDTO.isLineal()));
        } catch (Throwable e) {
            DPLogger.getLogger().error(String.format("Get parent nodes error for %s", queryDTO.getResourceId()), e);

            return ResponseUtils.responseFail("FDL_Lineage_Parent_Node_Get_Error", e);
        }
    }

    /**
     * Takes the same LineageQueryDTO as parent_nodes, but only the resource id is passed on; the
     * lineal flag in the body has no effect here.
     */
    @RequestMapping(value = "/children_nodes", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    public DPResponse<?> getChildrenNodes(@RequestBody LineageQueryDTO queryDTO) {
        try {
            return ResponseUtils.responseSuccess(
                    lineageService.getChildrenNodesByResourceId(queryDTO.getResourceId()));
        } catch (Throwable e) {
            DPLogger.getLogger().error(String.format("Get children nodes error for %s", queryDTO.getResourceId()), e);

            return ResponseUtils.responseFail("FDL_Lineage_Children_Node_Get_Error", e);
        }
    }

    /**
     * The body holds a whole LineageResource rather than an id, built by the custom deserializer
     * declared on LineageResourceDTO.
     */
    @RequestMapping(value = "/node/info", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    public DPResponse<?> getNodeInfo(@RequestBody LineageResourceDTO resourceDTO) {
        try {
            return ResponseUtils.responseSuccess(
                    lineageService.getNodeResourceInfo(resourceDTO.getLineageResource()));
        } catch (Throwable e) {
            // No single id is available, so the resource is serialized to JSON to identify it in
            // the log.
            DPLogger.getLogger().error(String.format("Get node info error for %s",
                    JsonUtil.toJsonString(resourceDTO.getLineageResource())), e);

            return ResponseUtils.responseFail("FDL_Lineage_Node_Info_Get_Error", e);
        }
    }

    /**
     * The user id comes from the servlet request, not the body, so the permission answer is
     * computed for the caller.
     */
    @RequestMapping(value = "/node/resource/auth", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    public DPResponse<?> getNodeResourceAuth(HttpServletRequest request, @RequestBody LineageResourceDTO resourceDTO) {
        try {
            return ResponseUtils.responseSuccess(lineageService
                    .getNodeResourceAuth(AuthUtils.getUserIdFromRequest(request), resourceDTO.getLineageResource()));
        } catch (Throwable e) {
            DPLogger.getLogger().error(String.format("Get node auth error for %s",
                    JsonUtil.toJsonString(resourceDTO.getLineageResource())), e);

            return ResponseUtils.responseFail("FDL_Lineage_Node_Resource_Auth_Get_Error", e);
        }
    }
}
