/*
 * Adapts the shared CatalogNodeController to pipelines under /fdl/pipeline/catalog: the overridden
 * getters hand the parent the pipeline catalog-node, auth and recycle-bin services, plus the
 * module and type message keys. Two endpoints are added, creating and copying an entity node, each
 * requiring a cookie login and checking the task limit before anything is created. Both map
 * NoTaskCapacityException to an admin or normal-user popup and log any other exception. Creation
 * also checks the user's authority over the parent node and records an operation metric with the
 * new node's name.
 */
package com.fr.dp.catalog.domain.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.PipelineAuthorityEntry;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.interfaces.controller.CatalogNodeController;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCopyDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.license.exception.NoTaskCapacityException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/pipeline/catalog")
@VisitRefer(refer = "DP_PIPELINE_MANAGEMENT")
public class PipelineCatalogNodeController extends CatalogNodeController {
    /**
     * These three fields are injected by qualifier to select the pipeline implementations; the
     * overridden getters return them to the parent controller.
     */
    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    @Qualifier("pipelineCatalogAuthService")
    private CatalogAuthService authService;

    @Autowired
    @Qualifier("pipelineRecycleBinService")
    private RecycleBinService recycleBinService;

    @Override
    protected CatalogNodeService getCatalogNodeService() {
        return catalogNodeService;
    }

    @Override
    protected RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }

    @PostMapping(value = "/entity/create")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> createEntity(HttpServletRequest request, HttpServletResponse response,
                                      @RequestBody NodeCreateDTO nodeCreateDTO) {
        // Declared before the try so the capacity handler can still pass it to isAdmin.
        String userId = null;
        try {
            userId = UserService.getInstance().getCurrentUserId(request);
            // Order: authority over the parent, then task capacity, then creation;
            // createEntityNode runs only after both checks return.
            checkAuth(userId, nodeCreateDTO.getParentId());
            getCatalogNodeService().checkTaskLimit();
            NodeDTO nodeDTO = getCatalogNodeService().createEntityNode(userId, nodeCreateDTO);
            // The metric is submitted only after creation succeeds, using the created node's name
            // and the keys from getModuleName and getTypeName.
            MetricRegistry.getMetric()
                .submit(OperateMessage.build(getModuleName(), getTypeName(), nodeDTO.getName(), "FDL_Common_Create"));
            return ResponseUtils.responseSuccess(AuthNodeDTO.getAuthNode(nodeDTO, true));
        } catch (NoTaskCapacityException e) {
            // Admins see the capacity figure in the popup content; normal users get separate keys
            // without it.
            if (UserService.getInstance().isAdmin(userId)) {
                return ResponseUtils.responsePopup("FDL_Pipeline_Create_Task_Capacity_Error_Title_Admin_User",
                    "FDL_Pipeline_Task_Capacity_Error_Content_Admin_User",
                    String.valueOf(e.getTaskCapacity()));
            } else {
                return ResponseUtils.responsePopup("FDL_Pipeline_Create_Task_Capacity_Error_Title_Normal_User",
                    "FDL_Pipeline_Task_Capacity_Error_Content_Normal_User");
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Unlike copyEntity, this failure carries no message key or exception.
            return ResponseUtils.responseFail();
        }
    }

    /**
     * Returns message keys rather than display text; createEntity passes them into the operation
     * metric.
     */
    @Override
    protected String getModuleName() {
        return "FDL_Pipeline_Module_Name";
    }

    @Override
    protected String getTypeName() {
        return "FDL_Pipeline_Work_Name";
    }

    @PostMapping(value = "/entity/copy")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 1)
    public DPResponse<?> copyEntity(HttpServletRequest request, @RequestBody NodeCopyDTO entityCopyDTO) {
        String userId = null;
        try {
            userId = UserService.getInstance().getCurrentUserId(request);
            // No checkAuth call here; the authority entry above selects the DTO (targetIndex 1),
            // and the capacity check runs before copying.
            getCatalogNodeService().checkTaskLimit();
            // Only the id of the new copy is returned, not the whole node.
            return ResponseUtils.responseSuccess(getCatalogNodeService().copyEntityNode(entityCopyDTO, userId).getId());
        } catch (NoTaskCapacityException e) {
            if (UserService.getInstance().isAdmin(userId)) {
                return ResponseUtils.responsePopup("FDL_Pipeline_Copy_Task_Capacity_Error_Title_Admin_User",
                    "FDL_Pipeline_Task_Capacity_Error_Content_Admin_User",
                    String.valueOf(e.getTaskCapacity()));
            } else {
                return ResponseUtils.responsePopup("FDL_Pipeline_Copy_Task_Capacity_Error_Title_Normal_User",
                    "FDL_Pipeline_Task_Capacity_Error_Content_Normal_User");
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Failures use a message key from outside the pipeline key family used by the rest of
            // this class.
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Copy_File_Error", e);
        }
    }

    @Override
    protected CatalogAuthService getCatalogAuthService() {
        return authService;
    }

}
