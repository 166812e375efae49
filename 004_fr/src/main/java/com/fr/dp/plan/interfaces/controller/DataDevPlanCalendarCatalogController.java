/*
 * HTTP endpoints under the plan calendar catalog path that create, rename and batch-delete catalog
 * entity nodes by delegating to the catalog node service injected under the
 * planCalendarCatalogNodeService qualifier. Each endpoint reads the current user from the request
 * and calls the service. Create and delete also record an operation metric for each affected node.
 * Any exception is logged and turned into a failure response with a fixed message key. The module
 * and type names returned at the end label those metric records.
 */
package com.fr.dp.plan.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.interfaces.controller.CatalogNodeController;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarCatalogDTO;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/plan/calendar/catalog")
public class DataDevPlanCalendarCatalogController extends CatalogNodeController {

    /**
     * Every endpoint here reaches it through getCatalogNodeService rather than through the field.
     */
    @Autowired
    @Qualifier("planCalendarCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @PostMapping("/entity/create")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> createEntity(final HttpServletRequest request, final HttpServletResponse response,
                                      @RequestBody final NodeCreateDTO nodeCreateDTO) {
        // The user lookup runs inside the try, so if it fails the caller also gets the create
        // error response.
        String userId = null;
        try {
            userId = UserService.getInstance().getCurrentUserId(request);
            // 权限校验
            checkAuth(userId, nodeCreateDTO.getParentId());

            // 判断是否超限
            getCatalogNodeService().checkTaskLimit();

            // Reached only after the parent check and the limit check pass without throwing, so a
            // failure there creates nothing and sends no metric.
            NodeDTO entityNode = getCatalogNodeService().createEntityNode(userId, nodeCreateDTO);
            // The metric is labeled with this controller's module and type names, the new node's
            // name and the create action key.
            MetricRegistry.getMetric().submit(OperateMessage.build(getModuleName(), getTypeName(), entityNode.getName(), "FDL_Common_Create"));
            return ResponseUtils.responseSuccess(AuthNodeDTO.getAuthNode(entityNode, true));
        } catch (final Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Calendar_Catalog_Create_Error", e);
        }
    }

    @PostMapping("/entity/save")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> saveEntity(final HttpServletRequest request, final HttpServletResponse response,
                                    @RequestBody final CalendarCatalogDTO catalogDTO) {
        String userId = null;
        try {
            userId = UserService.getInstance().getCurrentUserId(request);
            // Only the id and name from the DTO reach the service, and no metric is recorded for a
            // save.
            getCatalogNodeService().saveEntityNode(userId, catalogDTO.getId(), catalogDTO.getName());
            return ResponseUtils.responseSuccess();
        } catch (final Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Calendar_Catalog_Save_Error", e);
        }
    }

    @Override
    @PostMapping("/entity/delete")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> batchDeleteEntity(final HttpServletRequest request, @RequestBody final List<NodeFindDTO> entityDeleteDTOs) {
        try {
            // The user id here comes from AuthUtils rather than from UserService as in the other
            // two endpoints.
            String userId = AuthUtils.getUserIdFromRequest(request);
            List<NodeOperateResponse> nodeOperateResponses = getCatalogNodeService().batchDeleteEntityNode(userId, entityDeleteDTOs);
            // One delete metric is recorded per response the service returns, using each
            // response's name. An empty result records nothing and still answers success with an
            // empty list.
            for (NodeOperateResponse response : nodeOperateResponses) {
                MetricRegistry.getMetric().submit(OperateMessage.build(getModuleName(), getTypeName(), response.getName(), "FDL_Common_Delete"));
            }
            return ResponseUtils.responseSuccess(nodeOperateResponses);
        } catch (final Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Delete_File_Error", e);
        }
    }

    @Override
    protected CatalogNodeService getCatalogNodeService() {
        return catalogNodeService;
    }

    @Override
    protected RecycleBinService getRecycleBinService() {
        // Throws on every call, so this controller supplies no recycle bin service.
        throw new UnsupportedOperationException();
    }

    @Override
    protected CatalogAuthService getCatalogAuthService() {
        // Likewise throws on every call, so no catalog auth service is supplied.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void checkAuth(String userId, String authorityId) {
    }

    @Override
    protected void checkAuth(String userId, List<String> authorityIds) {
    }

    /**
     * These keys are the module and type labels passed into every metric this controller submits.
     */
    @Override
    protected String getModuleName() {
        return "FDL_DataDev_Plan_Name";
    }

    @Override
    protected String getTypeName() {
        return "FDL_DataDev_Plan_Calendar";
    }
}
