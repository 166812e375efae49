/*
 * Maps HTTP requests under a version path segment onto position (post) operations, handing every
 * call to services fetched from the injected ServiceContext. Write endpoints (add, rename, delete,
 * update a department's posts) pass ids, names and the request body straight through. Read
 * endpoints first resolve the caller's user id from the request, then pass it to the post or
 * department service along with any optional keyword, privilege type or paging values. Integer
 * query parameters are converted to AuthorityType or OperationType values before the service call.
 * No state is kept between requests beyond the shared context reference.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.service.authority.DecisionDepartmentServiceProvider;
import com.fr.decision.service.authority.DecisionPostServiceProvider;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionUserChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.user.DepPostUpdateBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-user")
@RequestMapping("/{version}")
public class PositionResource {

    /**
     * Shared by all handlers; each one asks it for the provider it needs through getService on
     * every request instead of holding a provider reference.
     */
    private ServiceContext serviceContext;

    /**
     * Receives the context bean qualified as "decision", so another ServiceContext bean in the
     * container does not make the injection ambiguous.
     */
    public PositionResource(@Qualifier("decision") ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    @RequestMapping(value = "/post/{postName}", method = RequestMethod.POST)
    @ResponseBody
    public Response addPosition(HttpServletRequest req,
                                HttpServletResponse res,
                                @PathVariable("version") String version,
                                @FinePathVariable("postName") String postName) throws Exception {
        // The post name comes from the path, so the full route is /{version}/post/{postName}; the
        // service's return value is wrapped with Response.ok, whereas the update and delete
        // endpoints below return Response.success.
        return Response.ok(serviceContext.getService(DecisionPostServiceProvider.class).addPosition(postName));
    }

    /**
     * Keep the parameter order unchanged: the checker is configured with targetIndex 4, and in
     * each method carrying it here the fourth parameter is the department or post id.
     */
    @RequestMapping(value = "/{departmentId}/posts", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    public Response updateDepPositions(HttpServletRequest req,
                                       HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @FinePathVariable("departmentId") String departmentId,
                                       @RequestBody DepPostUpdateBean depPostUpdateBean) throws Exception {
        // The body bean is passed unchanged with the department id from the path; the service's
        // integer result becomes the payload of Response.success.
        int updateCount = serviceContext.getService(DecisionPostServiceProvider.class).updateDepPositions(departmentId, depPostUpdateBean);
        return Response.success(updateCount);
    }

    @RequestMapping(value = "/post/{postId}", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.POST, targetIndex = 4)
    public Response deletePosition(HttpServletRequest req,
                                   HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @FinePathVariable("postId") String postId) throws Exception {
        // Nothing from the delete is returned; a failing service call propagates as an exception
        // and never reaches Response.success.
        serviceContext.getService(DecisionPostServiceProvider.class).deletePosition(postId);
        return Response.success();
    }

    /**
     * The read endpoints set VisitRefer required = false, while the write endpoints carry only the
     * class-level refer.
     */
    @RequestMapping(value = "/posts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getPositions(HttpServletRequest req,
                                 HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // The caller's id is resolved from the request by the user service and passed with the
        // keyword, which is null when the query omits it.
        return Response.ok(serviceContext.getService(DecisionPostServiceProvider.class).getPositions(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), keyword));
    }

    @RequestMapping(value = "/post/{postId}", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.POST, targetIndex = 4)
    public Response updatePosition(HttpServletRequest req,
                                   HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @FinePathVariable("postId") String postId,
                                   @RequestParam(value = "newPostName") String newPostName) throws Exception {
        // newPostName is a required query parameter, so a request without it fails binding before
        // this runs; the post id comes from the path.
        serviceContext.getService(DecisionPostServiceProvider.class).updatePosition(postId, newPostName);
        return Response.success();
    }

    @RequestMapping(value = "/{departmentId}/posts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getPositionsUnderParentDepartment(HttpServletRequest req,
                                                      HttpServletResponse res,
                                                      @PathVariable("version") String version,
                                                      @FinePathVariable("departmentId") String departmentId,
                                                      @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // Shares its path with updateDepPositions and differs only by using GET; the caller id,
        // the department id and the optional keyword go to the post service together.
        List<DepartmentPostBean> departments = serviceContext.getService(DecisionPostServiceProvider.class)
                .getPositionsUnderParentDepartment(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), departmentId, keyword);
        return Response.ok(departments);
    }

    @RequestMapping(value = "/{pId}/departments/posts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepPositionsUnderParentDepartment(HttpServletRequest req,
                                                         HttpServletResponse res,
                                                         @PathVariable("version") String version,
                                                         @FinePathVariable("pId") String pId,
                                                         @RequestParam(value = "privilegeType", required = false, defaultValue = "9") int privilegeType,
                                                         @RequestParam(value = "containNoDep", required = false, defaultValue = "false") boolean containNoDep) throws Exception {
        // When absent, privilegeType defaults to 9 and containNoDep to false; a non-numeric
        // privilegeType fails at binding, otherwise the integer is converted with
        // AuthorityType.fromInteger before the call.
        List<DepartmentPostBean> departments = serviceContext.getService(DecisionPostServiceProvider.class)
                .getDepPositionsUnderParentDepartment(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), pId, containNoDep, AuthorityType.fromInteger(privilegeType));
        return Response.ok(departments);
    }


    @RequestMapping(value = "/departments/posts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDepPositions(HttpServletRequest req,
                                       HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestParam(value = "privilegeType", required = false, defaultValue = "9") int privilegeType,
                                       @RequestParam("keyword") String keyword) throws Exception {
        // Unlike getPositions, keyword is required here, so a request without it is rejected
        // during binding; the result is a list of DepartmentPostBean.
        List<DepartmentPostBean> departments = serviceContext.getService(DecisionPostServiceProvider.class)
                .searchDepPositions(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), keyword, AuthorityType.fromInteger(privilegeType));
        return Response.ok(departments);
    }


    @RequestMapping(value = "/departments/posts/list", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDepPosttions(HttpServletRequest req,
                                       HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestParam("page") int page,
                                       @RequestParam("count") int count,
                                       @RequestParam("keyword") String keyword,
                                       @RequestParam(value = "creationType", required = false, defaultValue = "0") int creationType,
                                       @RequestParam(value = "privilegeType", required = false, defaultValue = "9") int privilegeType) throws Exception {
        // Converted once up front because both branches below need it.
        AuthorityType authorityType = AuthorityType.fromInteger(privilegeType);
        // creationType selects the service overload: 0, the default, calls the five-argument
        // search with no OperationType; any other value, say 2, goes through
        // OperationType.fromInteger(2) into the six-argument overload. page and count are required
        // and are passed on unchanged.
        if (creationType == 0) {
            return Response.ok(serviceContext.getService(DecisionPostServiceProvider.class)
                    .searchDepPositions(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), page, count, keyword, authorityType));
        } else {
            return Response.ok(serviceContext.getService(DecisionPostServiceProvider.class)
                    .searchDepPositions(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), page, count, keyword, authorityType, OperationType.fromInteger(creationType)));
        }
    }


    @RequestMapping(value = "/deposts/root", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepRoleRoot(HttpServletRequest req,
                                   HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestParam(value = "privilegeType", required = false, defaultValue = "9") int privilegeType) throws Exception {
        // Unlike the /{pId}/deposts endpoint below, no parent id is taken; only the caller id and
        // the converted privilege type reach getDepRoleRoot.
        return Response.ok(serviceContext.getService(DecisionPostServiceProvider.class)
                .getDepRoleRoot(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), AuthorityType.fromInteger(privilegeType)));
    }


    @RequestMapping(value = "/{pId}/deposts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepRolesUnderParentDepRole(HttpServletRequest req,
                                                  HttpServletResponse res,
                                                  @PathVariable("version") String version,
                                                  @FinePathVariable("pId") String pId,
                                                  @RequestParam(value = "privilegeType", required = false, defaultValue = "9") int privilegeType) throws Exception {
        // This endpoint and searchDepRoleTreeNodes call the department service instead of the post
        // service, though both still return DepartmentPostBean lists.
        List<DepartmentPostBean> depRoles = serviceContext.getService(DecisionDepartmentServiceProvider.class)
                .getDepRolesUnderParentDepRole(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), pId, AuthorityType.fromInteger(privilegeType));
        return Response.ok(depRoles);
    }

    @RequestMapping(value = "/deposts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDepRoleTreeNodes(HttpServletRequest req,
                                           HttpServletResponse res,
                                           @PathVariable("version") String version,
                                           @RequestParam(value = "keyword", required = false) String keyword,
                                           @RequestParam(value = "privilegeType", required = false, defaultValue = "9") int privilegeType) throws Exception {
        // keyword is optional here and may reach searchDepRoles as null; privilegeType falls back
        // to 9 as in the other read endpoints.
        List<DepartmentPostBean> departments = serviceContext.getService(DecisionDepartmentServiceProvider.class)
                .searchDepRoles(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req), keyword, AuthorityType.fromInteger(privilegeType));
        return Response.ok(departments);
    }

    @RequestMapping(value = "/departments/posts/tree", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepartmentPostTree(HttpServletRequest req,
                                          HttpServletResponse res,
                                          @PathVariable("version") String version) throws Exception {
        // Takes no filters and no privilege type; the tree is requested for the current user id
        // alone.
        List<DepartmentPostBean> departments = serviceContext.getService(DecisionPostServiceProvider.class)
                .getDepartmentPostTree(serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req));
        return Response.ok(departments);
    }
}
