/*
 * Serves the POST endpoints under /fdl/service/app/catalog for the data-service app catalog, on
 * top of the inherited CatalogNodeController. The overridden getters supply the base class with
 * this class's qualified node, auth and recycle-bin beans and its module and type name keys, and
 * the two handlers added here use the same getters. Creation checks the caller's rights on the
 * parent, then the task capacity, then creates the node and records a metric. Listing returns the
 * leaf entities below a package.
 */
package com.fr.dp.service.catalog.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.interfaces.controller.CatalogNodeController;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.license.exception.NoTaskCapacityException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.service.app.application.service.DataServiceAppService;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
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
@RequestMapping("/fdl/service/app/catalog")
public class DataServiceAppCatalogNodeController extends CatalogNodeController {
    /**
     * This field is bound by bean name, so renaming that bean breaks injection.
     * getCatalogNodeService returns this field, and both handlers call through that getter.
     */
    @Autowired
    @Qualifier("dataServiceAppCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    @Qualifier("dataServiceAppCatalogAuthService")
    private CatalogAuthService authService;
    @Autowired
    private DataServiceWorkService dataServiceWorkService;
    @Autowired
    private DataServiceAppService dataServiceAppService;

    @Autowired
    @Qualifier("dataServiceAppRecycleBinService")
    private RecycleBinService recycleBinService;

    @Override
    protected CatalogNodeService getCatalogNodeService() {
        return catalogNodeService;
    }

    @Override
    protected RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }

    @PostMapping("/entity/create")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> createEntity(HttpServletRequest request, HttpServletResponse response, @RequestBody NodeCreateDTO nodeCreateDTO) {
        // The variable is declared outside the try so the capacity handler can still ask whether
        // the caller is an admin. It stays null if reading the current user throws.
        String userId = null;
        try {
            userId = UserService.getInstance().getCurrentUserId(request);
            // The parent-rights check runs first, ahead of both the capacity check and the create
            // call.
            checkAuth(userId, nodeCreateDTO.getParentId());

            // 保存前先校验任务容量
            getCatalogNodeService().checkTaskLimit();

            // This line is reached only after checkTaskLimit returned normally, so no node is
            // created over the limit. The metric submitted next carries the new node's name and
            // the FDL_Common_Create action key.
            NodeDTO entityNode = getCatalogNodeService().createEntityNode(userId, nodeCreateDTO);
            // 提交遥测信息，表示创建了一个节点
            MetricRegistry.getMetric().submit(OperateMessage.build(getModuleName(), getTypeName(), entityNode.getName(), "FDL_Common_Create"));
            return ResponseUtils.responseSuccess(AuthNodeDTO.getAuthNode(entityNode, true));
        } catch (NoTaskCapacityException e) {
            // Admins get a popup whose content takes the capacity from the exception as its single
            // argument. Other users get their own title and content keys with an empty argument
            // array.
            if (UserService.getInstance().isAdmin(userId)) {
                return ResponseUtils.responsePopup("FDL_DataService_App_Create_Task_Capacity_Error_Title_Admin_User",
                        "FDL_DataService_App_Task_Capacity_Error_Content_Admin_User", new String[]{String.valueOf(e.getTaskCapacity())});
            }
            return ResponseUtils.responsePopup("FDL_DataService_App_Create_Task_Capacity_Error_Title_Normal_User",
                    "FDL_DataService_App_Task_Capacity_Error_Content_Normal_User", new String[]{});
        } catch (Exception e) {
            // Any other exception is logged with its stack trace and answered with the generic
            // failure response.
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail();
        }
    }

    @PostMapping("/list/all")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getLeafEntities(HttpServletRequest request, @RequestBody ParentPackageDTO parentPackageDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // The current user id and the parent package DTO go straight to getLeafEntityNodes,
            // and its result becomes the success payload unchanged.
            return ResponseUtils.responseSuccess(getCatalogNodeService().getLeafEntityNodes(userId, parentPackageDTO));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail();
        }
    }

    /**
     * These are message keys, not display text. getModuleName and getTypeName feed the metric that
     * createEntity submits.
     */
    @Override
    protected String getModuleName() {
        return "FDL_DataService_Module_Name";
    }

    @Override
    protected String getTypeName() {
        return "FDL_DataService_App_Name";
    }

    @Override
    protected CatalogAuthService getCatalogAuthService() {
        return authService;
    }
}
