/*
 * Spring controller under /{version}/authority that restores a single permission or previews the
 * restore, reads and writes permission assignments seen from a carrier or from an entity, lists
 * the carriers of an entity, sets reuse and reads or writes the global authority configuration.
 * Each handler looks up DecisionAuthorityServiceProvider from the shared serviceContext on every
 * call, delegates to it and wraps the result in Response.ok or Response.success. The recovery,
 * preview and both update handlers first resolve the current user id from the request. They then
 * call RoleCheckerType.checkAuthorizeAuthority for the carrier and checkUserAssignAuthority for
 * the entity, and only then call the service, so a check that throws stops the request before any
 * change. The two plain read handlers, getAuthorityEntityByCarrier and
 * getAuthorityCarrierByEntity, make neither call.
 */
package com.fr.web.controller.decision.api.auth;

import com.fr.decision.service.authority.DecisionAuthorityServiceProvider;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.authority.AuthorityConfigBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.authority.ReuseBean;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.third.guava.collect.Sets;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限相关Controller
 */
@Controller
@VisitRefer(refer = "decision-management-authority")
@RequestMapping("/{version}/authority")
public class AuthorityResource {
    /**
     * Service locator shared by every handler; it is assigned only in the constructor, and
     * providers are looked up from it per request rather than cached.
     */
    private ServiceContext serviceContext;

    /**
     * Constructor injection; the Qualifier picks the ServiceContext bean registered as "decision".
     */
    public AuthorityResource(@Qualifier("decision") ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    /**
     * 单个权限的还原
     */
    @RequestMapping(value = "/recovery", method = RequestMethod.POST)
    @ResponseBody
    public Response authorityRecovery(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        // The current user's id drives both checks below; both checks run before the recovery
        // call.
        String userId=serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req);
        // The carrier being restored comes from the request body, so this check must come first,
        // or a user could restore permissions on a carrier they cannot authorize.
        RoleCheckerType.checkAuthorizeAuthority(userId,privilegeOperator.getCarrierId(),privilegeOperator.getCarrierType());
        // The entity id is optional: when it is null, only the carrier check applies and the
        // per-entity check is skipped.
        if(privilegeOperator.getEntityId()!=null){
            // The single entity id is wrapped in a one-element set, and an empty set is passed for
            // authority types, so only the entity itself is checked and no specific authority
            // types.
            serviceContext.getService(DecisionAuthorityServiceProvider.class).checkUserAssignAuthority(userId, Sets.newHashSet(privilegeOperator.getEntityId()), new HashSet<>(), privilegeOperator.getEntityType());
        }
        // The state change happens only after both checks; the response carries no payload.
        serviceContext.getService(DecisionAuthorityServiceProvider.class).authorityRecovery(privilegeOperator);
        return Response.success();
    }

    /**
     * 预览单个权限的还原
     */
    @RequestMapping(value = "/recovery/preview", method = RequestMethod.POST)
    @ResponseBody
    public Response authorityPreviewIfRecovery(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        // Uses the same checks as authorityRecovery, so a user can preview only a restore they
        // would also be allowed to perform.
        String userId=serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req);
        RoleCheckerType.checkAuthorizeAuthority(userId,privilegeOperator.getCarrierId(),privilegeOperator.getCarrierType());
        if(privilegeOperator.getEntityId()!=null){
            serviceContext.getService(DecisionAuthorityServiceProvider.class).checkUserAssignAuthority(userId, Sets.newHashSet(privilegeOperator.getEntityId()), new HashSet<>(), privilegeOperator.getEntityType());
        }
        // Returns what findAuthorityIfRecovery computes and never calls authorityRecovery, so this
        // endpoint only reads.
        return Response.ok(serviceContext.getService(DecisionAuthorityServiceProvider.class).findAuthorityIfRecovery(privilegeOperator));
    }

    /**
     * 某一载体下的权限管理表
     */
    @RequestMapping(value = "/carrier", method = RequestMethod.POST)
    @ResponseBody
    public Response getAuthorityEntityByCarrier(HttpServletRequest req, HttpServletResponse res,
                                               @PathVariable("version") String version,
                                               @RequestBody PrivilegeOperator privilegeOperator) throws Exception {

        // Read-only; no user-level or carrier check is made here, and the whole request body goes
        // to the service.
        return Response.ok(serviceContext.getService(DecisionAuthorityServiceProvider.class)
                .getAuthorityEntityByCarrier(privilegeOperator));
    }

    /**
     * 某一载体下的权限分配
     */
    @RequestMapping(value = "/carrier/{carrierType}", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateAuthorityEntityByCarrier(HttpServletRequest req, HttpServletResponse res,
                                                   @PathVariable("version") String version,
                                                   @PathVariable("carrierType") String carrierType,
                                                   @RequestParam("carrierId") String carrierId,
                                                   @RequestParam(value = "externalType", required = false) String externalType,
                                                   @RequestBody PrivilegeBean privilege) throws Exception {
        // The carrier comes from the path (type) and the query (id); externalType is optional and
        // may be null when passed on.
        String userId=serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req);
        // The user must be allowed to authorize this carrier before its assignments can change.
        RoleCheckerType.checkAuthorizeAuthority(userId,carrierId,carrierType);
        // In this carrier-based view the entity checked is privilege.getId(), together with the
        // authority types the bean asks to set.
        serviceContext.getService(DecisionAuthorityServiceProvider.class).checkUserAssignAuthority(userId, Sets.newHashSet(privilege.getId()), privilege.getAuthorityTypes(), externalType);
        // The user id is passed on as well, so the service knows who made the change.
        return Response.ok(serviceContext.getService(DecisionAuthorityServiceProvider.class)
                .updateAuthorityEntityByCarrier(userId,carrierType, carrierId, privilege,externalType));
    }

    /**
     * 权限项下的参与者
     */
    @RequestMapping(value = "/entity/open", method = RequestMethod.POST)
    @ResponseBody
    public Response getCarriersByEntity(HttpServletRequest req, HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @RequestBody PrivilegeOperator privilegeOperator,
                                        @RequestParam("page") int page,
                                        @RequestParam("count") int count,
                                        @RequestParam("keyword") String keyword) throws Exception {
        // page, count and keyword are all required here; the user id lets the service shape the
        // carrier list for the caller.
        String userId=serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req);
        return Response.ok(serviceContext.getService(DecisionAuthorityServiceProvider.class)
                .getCarriersByEntity(userId,privilegeOperator, page, count, keyword));
    }

    /**
     * 某一权限项下的载体权限分配表
     */
    @RequestMapping(value = "/entity", method = RequestMethod.POST)
    @ResponseBody
    public Response getAuthorityCarrierByEntity(HttpServletRequest req, HttpServletResponse res,
                                               @PathVariable("version") String version,
                                               @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        // Read-only counterpart of getAuthorityEntityByCarrier from the entity side; no checks are
        // made.
        return Response.ok(serviceContext.getService(DecisionAuthorityServiceProvider.class)
                .getAuthorityCarrierByEntity(privilegeOperator));
    }


    /**
     * 权限修改
     */
    @RequestMapping(value = "/entity/{carrierType}", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateCarrierAuthorityByEntity(HttpServletRequest req, HttpServletResponse res,
                                                   @PathVariable("version") String version,
                                                   @PathVariable("carrierType") String carrierType,
                                                   @RequestParam("entityId") String entityId,
                                                   @RequestParam(value = "externalType", required = false) String externalType,
                                                   @RequestBody PrivilegeBean privilege) throws Exception {
        // Entity-based mirror of updateAuthorityEntityByCarrier, with the roles swapped: here the
        // carrier id is privilege.getId() and the entity id comes from the query.
        String userId=serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req);
        // The carrier type comes from the path and the carrier id from the body; both go to the
        // same carrier check as the other update.
        RoleCheckerType.checkAuthorizeAuthority(userId,privilege.getId(),carrierType);
        // entityId, not the bean's id, is the entity checked, together with the authority types
        // the bean sets.
        serviceContext.getService(DecisionAuthorityServiceProvider.class).checkUserAssignAuthority(userId, Sets.newHashSet(entityId), privilege.getAuthorityTypes(), externalType);
        return Response.ok(serviceContext.getService(DecisionAuthorityServiceProvider.class)
                .updateCarrierAuthorityByEntity(userId,carrierType, entityId, privilege,externalType));
    }

    /**
     * 权限继承
     */
    @RequestMapping(value = "/reuse", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setAuthorityReuse(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestBody ReuseBean reuse) throws Exception {
        // No RoleCheckerType or assign check is made in this handler; the current user id goes to
        // setAuthorityReuse with the bean.
        String userId=serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req);
        serviceContext.getService(DecisionAuthorityServiceProvider.class).setAuthorityReuse(userId,reuse);
        return Response.success();
    }

    /**
     * 获取权限配置
     */
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    @DecisionConfigChecker
    public Response getAuthorityConfig(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version) throws Exception {
        // Returns the stored authority configuration; the request is used only for routing.
        return Response.ok(serviceContext.getService(DecisionAuthorityServiceProvider.class)
                .getAuthorityConfig());
    }

    /**
     * Unlike the class-level refer, this handler carries VisitRefer with required = false, and it
     * reads from PlatformScaffold instead of serviceContext.
     */
    @RequestMapping(value = "/config/post", method = RequestMethod.GET)
    @ResponseBody
    @VisitRefer(required = false)
    public Response isPostAuthority(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version) {
        // Returns the boolean from the platform's authority config provider; the method declares
        // no checked exceptions.
        return Response.ok(PlatformScaffold.getAuthorityConfigProvider().isPostAuthority());
    }

    /**
     * 设置权限配置
     */
    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    @DecisionControllerLog(type = "Dec-Module-Privilege_Manager", item = "Dec-Basic_Global_Settings",
            operate = "Dec-Log_Update")
    public Response setAuthorityConfig(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestBody AuthorityConfigBean authorityConfigBean) throws Exception {
        // Unlike the other handlers here, this one also carries DecisionControllerLog, which names
        // the global-settings update operation.
        serviceContext.getService(DecisionAuthorityServiceProvider.class)
                .setAuthorityConfig(authorityConfigBean);
        return Response.success();
    }
}
