/*
 * Spring controller under /{version} that creates, renames and deletes departments and serves the
 * department hierarchy: the root level, the children of one parent, keyword search with or without
 * paging, and the full tree. Each handler fetches DecisionDepartmentServiceProvider from the
 * shared serviceContext and wraps its result in a Response. The change endpoints carry
 * DecisionUserChecker of type DEPARTMENT, while the read endpoints set VisitRefer(required =
 * false) and pass the current user id so the service can shape results per user. Add and edit each
 * come in two forms, one taking values from path variables and one from a validated JSON body.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.service.authority.DecisionDepartmentServiceProvider;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionUserChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.SecurityParam;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.user.DepartmentAddBean;
import com.fr.decision.webservice.bean.user.DepartmentEditBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.validation.annotation.Validated;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

/**
 * 部门与组
 */

@Controller
@VisitRefer(refer = "decision-management-user")
@RequestMapping(value = "/{version}")
public class DepartmentResource {
    /**
     * Service locator assigned once in the constructor and read by every handler.
     */
    private ServiceContext serviceContext;

    /**
     * Constructor injection; the Qualifier selects the "decision" ServiceContext bean.
     */
    public DepartmentResource(@Qualifier("decision") ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    /**
     * Path-variable form of adding a department: pId is the parent and depName is the new name,
     * marked with SecurityParam.
     */
    @RequestMapping(value = "/department/{pId}/{depName}", method = RequestMethod.POST)
    @ResponseBody
    @VisitRefer(refer = "decision-management-user-add-department")
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    public Response addDepartment(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @FinePathVariable("pId") String pId,
                                  @FinePathVariable("depName") @SecurityParam String depName) throws Exception {
        // Returns whatever addDepartment produces for the new department, wrapped in Response.ok.
        return Response.ok(serviceContext.getService(DecisionDepartmentServiceProvider.class).addDepartment(pId, depName));
    }

    @RequestMapping(value = "/department", method = RequestMethod.POST)
    @ResponseBody
    @VisitRefer(refer = "decision-management-user-add-department")
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    public Response addDepartment(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @Valid @RequestBody DepartmentAddBean bean) throws Exception {

        // Unpacks the bean into the same addDepartment(pId, name) call as the path form, so both
        // forms behave the same in the service.
        return Response.ok(serviceContext.getService(DecisionDepartmentServiceProvider.class).addDepartment(bean.getpId(), bean.getDepName()));
    }

    /**
     * 部门编辑
     */
    @RequestMapping(value = "/department/{departmentId}/{depName}", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    @Validated
    public Response editDepartment(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @FinePathVariable("departmentId") String departmentId,
                                   @FinePathVariable("depName") @SecurityParam String depName) throws Exception {
        // The path form of editing renames by id and name only; no user id reaches the service.
        serviceContext.getService(DecisionDepartmentServiceProvider.class).editDepartment(departmentId, depName);
        return Response.success();
    }

    /**
     * 部门编辑
     */
    @RequestMapping(value = "/department", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    public Response editDepartment(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @Valid @RequestBody DepartmentEditBean editBean
    ) throws Exception {
        // The body form calls a different editDepartment overload, one that takes the current user
        // id and the whole bean, so the two edit routes can differ in service behaviour.
        serviceContext.getService(DecisionDepartmentServiceProvider.class).editDepartment(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), editBean);
        return Response.success();
    }

    /**
     * 部门删除
     */
    @RequestMapping(value = "/department/{departmentId}", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    public Response deleteDepartment(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version,
                                     @FinePathVariable("departmentId") String departmentId) throws Exception {
        // Deletes by the department id from the path; the handler returns success without a
        // payload.
        serviceContext.getService(DecisionDepartmentServiceProvider.class).deleteDepartment(departmentId);
        return Response.success();
    }

    /**
     * 获取一级部门
     */
    @RequestMapping(value = "/department/root", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getRootDepartment(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestParam(value = "privilegeType", required = false, defaultValue = "9") int privilegeType) throws Exception {
        // privilegeType defaults to 9 and is converted with AuthorityType.fromInteger; the root
        // level is computed for the current user.
        return Response.ok(serviceContext.getService(DecisionDepartmentServiceProvider.class)
                .getRootDepartment(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), AuthorityType.fromInteger(privilegeType)));
    }

    /**
     * 获取父部门下的子部门
     */
    @RequestMapping(value = "/departments/{pId}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepartmentsUnderParentDepartment(HttpServletRequest req, HttpServletResponse res,
                                                        @PathVariable("version") String version,
                                                        @FinePathVariable("pId") String pId) throws Exception {
        // Lists the direct children of pId as seen by the current user.
        return Response.ok(serviceContext.getService(DecisionDepartmentServiceProvider.class).getDepartmentsUnderParentDepartment(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), pId));
    }


    /**
     * 搜索部门列表
     */
    @RequestMapping(value = "/departments", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDepartment(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version,
                                     @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // keyword is optional here and the result is not paged; the service returns the whole
        // matching list.
        List<DepartmentPostBean> departments = serviceContext.getService(DecisionDepartmentServiceProvider.class)
                .searchDepartments(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), keyword);

        // The list is returned as-is inside Response.ok.
        return Response.ok(departments);
    }

    /**
     * 部门搜索，部门分页
     */
    @RequestMapping(value = "/departments/list", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDepartments(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestParam("page") int page,
                                      @RequestParam("count") int count,
                                      @RequestParam("keyword") String keyword) throws Exception {
        // Paged variant: page, count and keyword are all required here, unlike the optional
        // keyword of /departments.
        return Response.ok(serviceContext.getService(DecisionDepartmentServiceProvider.class)
                .searchDepartments(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), page, count, keyword));
    }

    /**
     * 获取部门树
     */
    @RequestMapping(value = "/departments/tree", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepartmentTree(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        // Builds the whole department tree for the current user as a list of DepartmentPostBean.
        List<DepartmentPostBean> departments = serviceContext.getService(DecisionDepartmentServiceProvider.class).getDepartmentTree(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req));
        return Response.ok(departments);
    }


}
