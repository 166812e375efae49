/*
 * Spring controller under /{version} that adds, edits, deletes, reads and lists custom roles by
 * delegating to DecisionRoleServiceProvider from the shared serviceContext. Add and list pass the
 * current user id taken from the request, while edit, delete and detail work on the role id alone.
 * Edit and delete carry a DecisionUserChecker of type CUSTOM_ROLE on top of the class-level
 * VisitRefer. The list endpoint converts its integer query parameters into AuthorityType and, when
 * asked, OperationType before calling the service.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.service.authority.DecisionRoleServiceProvider;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionUserChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

@Controller
@VisitRefer(refer = "decision-management-user")
@RequestMapping(value = "/{version}")
public class CustomRoleResource {
    /**
     * Service locator assigned once by the constructor and used by every handler to fetch role and
     * user providers.
     */
    private ServiceContext serviceContext;

    public CustomRoleResource(@Qualifier("decision") ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }


    /**
     * 自定义角色添加
     */
    @RequestMapping(value = "/role", method = RequestMethod.POST)
    @ResponseBody
    @VisitRefer(refer = "decision-management-user-add-role")
    public Response addRole(HttpServletRequest req, HttpServletResponse res,
                            @PathVariable("version") String version,
                            @Valid @RequestBody RoleBean roleBean) throws Exception {
        // The body is validated by @Valid before this runs, and the creator's id is resolved from
        // the request and passed in with the bean.
        serviceContext.getService(DecisionRoleServiceProvider.class).addCustomRole(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), roleBean);
        return Response.success();
    }

    /**
     * 自定义角色编辑
     */
    @RequestMapping(value = "/role/{roleId}", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.CUSTOM_ROLE, targetIndex = 4)
    public Response editRole(HttpServletRequest req, HttpServletResponse res,
                             @PathVariable("version") String version,
                             @FinePathVariable("roleId") String roleId,
                             @Valid @RequestBody RoleBean roleBean) throws Exception {
        // Only the role id and bean go to the service; unlike addRole, no current user id is
        // passed.
        serviceContext.getService(DecisionRoleServiceProvider.class).editCustomRole(roleId, roleBean);
        return Response.success();
    }

    /**
     * 自定义角色删除
     */
    @RequestMapping(value = "/role/{roleId}", method = RequestMethod.DELETE)
    @ResponseBody
    @VisitRefer(refer = "decision-management-user-delete-role")
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.CUSTOM_ROLE, targetIndex = 4)
    public Response deleteRole(HttpServletRequest req, HttpServletResponse res,
                               @PathVariable("version") String version,
                               @FinePathVariable("roleId") String roleId) throws Exception {
        // Deletes by the role id taken from the path; no body is read.
        serviceContext.getService(DecisionRoleServiceProvider.class).deleteCustomRole(roleId);
        return Response.success();
    }


    /**
     * 自定义角色详情
     */
    @RequestMapping(value = "/role/{roleId}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getRole(HttpServletRequest req, HttpServletResponse res,
                            @PathVariable("version") String version,
                            @FinePathVariable("roleId") String roleId) throws Exception {

        // Detail lookup by id alone; VisitRefer(required = false) is set on this handler.
        return Response.ok(serviceContext.getService(DecisionRoleServiceProvider.class).getCustomRole(roleId));
    }

    /**
     * 自定义角色列表
     */
    @RequestMapping(value = "/roles", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getRoleList(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestParam(value = "page", required = true) int page,
                                @RequestParam(value = "count", required = true) int count,
                                @RequestParam(value = "keyword", required = false) String keyword,
                                @RequestParam(value = "creationType", required = false, defaultValue = "0") int creationType,
                                @RequestParam(value = "privilegeType", required = false, defaultValue = "9") int privilegeType) throws Exception {
        // privilegeType defaults to 9 when absent and is converted with AuthorityType.fromInteger
        // for both branches below.
        AuthorityType authorityType = AuthorityType.fromInteger(privilegeType);
        // creationType 0, which is also the default, calls the overload without an operation
        // filter; any other value, e.g. creationType=1, is converted with
        // OperationType.fromInteger(1) and passed as an extra argument.
        if (creationType == 0) {
            return Response.ok(serviceContext.getService(DecisionRoleServiceProvider.class).getCustomRoles(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), page, count, keyword, authorityType));
        } else {
            return Response.ok(serviceContext.getService(DecisionRoleServiceProvider.class).getCustomRoles(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), page, count, keyword, authorityType, OperationType.fromInteger(creationType)));
        }
    }

}
