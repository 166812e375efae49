/*
 * Serves the POST endpoints under /fdl/service/catalog for the data-service API catalog, extending
 * CatalogNodeController with the API-specific node, auth and recycle-bin beans. Creation follows
 * the same flow as the app catalog: auth check, capacity check, create, then metric. This class
 * also adds copying an entity node and listing the ids of the entity children under a node. Both
 * create and copy check task capacity before writing, and a NoTaskCapacityException becomes an
 * admin or non-admin popup instead of a plain failure.
 */
package com.fr.dp.service.catalog.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.DataServiceAuthorityEntry;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.interfaces.controller.CatalogNodeController;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.license.exception.NoTaskCapacityException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.service.instance.interfaces.dto.DataServiceNodeCopyDTO;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/service/catalog")
public class DataServiceCatalogNodeController extends CatalogNodeController {
    /**
     * This field is looked up by bean name. getCatalogNodeService returns it, and every handler
     * here calls through that getter instead of reading the field.
     */
    @Autowired
    @Qualifier("dataServiceCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    @Qualifier("dataServiceCatalogAuthService")
    private CatalogAuthService authService;

    @Autowired
    @Qualifier("dataServiceApiRecycleBinService")
    private RecycleBinService recycleBinService;

    @Autowired
    private DataServiceWorkService workService;

    @Override
    protected CatalogNodeService getCatalogNodeService() {
        return catalogNodeService;
    }

    @Override
    protected RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }

    /**
     * targetIndex = 1 matches the zero-based position of entityCopyDTO in this method's parameter
     * list.
     */
    @PostMapping("/entity/copy")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataServiceAuthorityEntry(targetIndex = 1)
    public DPResponse<?> copyEntity(HttpServletRequest request, @RequestBody DataServiceNodeCopyDTO entityCopyDTO) {
        // The variable is kept outside the try so the capacity handler can call isAdmin with it.
        // It is still null there if the user lookup itself threw.
        String userId = null;
        try {
            userId = UserService.getInstance().getCurrentUserId(request);

            // 保存前先校验任务容量
            getCatalogNodeService().checkTaskLimit();

            // Capacity is checked before copyEntityNode, so no copy is made over the limit. Only
            // the new node's id is returned, not the whole node.
            return ResponseUtils.responseSuccess(getCatalogNodeService().copyEntityNode(entityCopyDTO, userId).getId());
        } catch (NoTaskCapacityException e) {
            // The popup split matches creation, but uses copy-specific title keys. The content
            // keys are shared with create.
            if (UserService.getInstance().isAdmin(userId)) {
                return ResponseUtils.responsePopup("FDL_DataService_Api_Copy_Task_Capacity_Error_Title_Admin_User",
                        "FDL_DataService_Api_Task_Capacity_Error_Content_Admin_User", new String[]{String.valueOf(e.getTaskCapacity())});
            }
            return ResponseUtils.responsePopup("FDL_DataService_Api_Copy_Task_Capacity_Error_Title_Normal_User",
                    "FDL_DataService_Api_Task_Capacity_Error_Content_Normal_User", new String[]{});
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Unlike create, this failure carries the message key Dec-Plugin_Prep_Copy_File_Error
            // and the exception itself.
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Copy_File_Error", e);
        }
    }

    @PostMapping("/entity/create")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> createEntity(HttpServletRequest request, HttpServletResponse response, @RequestBody NodeCreateDTO nodeCreateDTO) {
        String userId = null;
        try {
            userId = UserService.getInstance().getCurrentUserId(request);
            // Parent rights are checked before capacity, so the order is auth, capacity, create,
            // metric.
            checkAuth(userId, nodeCreateDTO.getParentId());

            // 保存前先校验任务容量
            getCatalogNodeService().checkTaskLimit();

            // This line is reached only after checkTaskLimit returned. The metric that follows is
            // built from getModuleName, getTypeName and the created node's name.
            NodeDTO entityNode = getCatalogNodeService().createEntityNode(userId, nodeCreateDTO);
            // 提交遥测信息，表示创建了一个节点
            MetricRegistry.getMetric().submit(OperateMessage.build(getModuleName(), getTypeName(), entityNode.getName(), "FDL_Common_Create"));
            return ResponseUtils.responseSuccess(AuthNodeDTO.getAuthNode(entityNode, true));
        } catch (NoTaskCapacityException e) {
            // Admins see the capacity number as the single popup argument. Other users get an
            // empty argument array.
            if (UserService.getInstance().isAdmin(userId)) {
                return ResponseUtils.responsePopup("FDL_DataService_Api_Create_Task_Capacity_Error_Title_Admin_User",
                        "FDL_DataService_Api_Task_Capacity_Error_Content_Admin_User", new String[]{String.valueOf(e.getTaskCapacity())});
            }
            return ResponseUtils.responsePopup("FDL_DataService_Api_Create_Task_Capacity_Error_Title_Normal_User",
                    "FDL_DataService_Api_Task_Capacity_Error_Content_Normal_User", new String[]{});
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail();
        }
    }

    /**
     * The module key is the same one the app catalog controller uses. Only getTypeName differs
     * between the two controllers.
     */
    @Override
    protected String getModuleName() {
        return "FDL_DataService_Module_Name";
    }

    @Override
    protected String getTypeName() {
        return "FDL_DataService_Api_Name";
    }

    @PostMapping("entityId/list/all")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> listAllEntities(HttpServletRequest request, HttpServletResponse response, @RequestBody NodeFindDTO nodeFindDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // Children come from getNodeChildren for the caller, and only nodes of type ENTITY are
            // kept. If a node has no entity children, the response is an empty list. For example,
            // children [package A, entity x, entity y] give ["x", "y"], in the order the service
            // returned them.
            List<String> entityIdList = getCatalogNodeService().getNodeChildren(userId, nodeFindDTO)
                    .stream()
                    .filter(n -> n.getNodeType() == NodeType.ENTITY)
                    .map(INode::getId)
                    .collect(Collectors.toList());
            return ResponseUtils.responseSuccess(entityIdList);
        } catch (Exception e) {
            // Errors are logged and answered with the generic failure response.
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail();
        }
    }

    @Override
    protected CatalogAuthService getCatalogAuthService() {
        return authService;
    }
}
