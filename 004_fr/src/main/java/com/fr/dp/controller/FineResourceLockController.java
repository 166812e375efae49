/*
 * Exposes HTTP POST endpoints under /fdl/resource for reading, acquiring and releasing edit locks
 * on resources and for recording version changes. Each handler resolves the calling user's name,
 * merges it with the request body through ResourceLockBeanConvertUtils.convert into an
 * ItemLockStatusRequestEntity, and passes that entity to the matching ItemLockService method.
 * Results are wrapped with ResponseUtils.responseSuccess, and any exception is logged and turned
 * into a fail response with a localized tip key. The two manager endpoints also require the caller
 * to be an administrator before the service is called.
 */
package com.fr.dp.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.aspect.annotation.GlobalAuthorityEntry;
import com.fr.dp.controller.bean.LockStatusRequestDTO;
import com.fr.dp.domain.ItemLockStatusRequestEntity;
import com.fr.dp.log.DPLogger;
import com.fr.dp.services.ItemLockService;
import com.fr.dp.utils.ResourceLockBeanConvertUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.third.springframework.web.context.request.RequestAttributes;
import com.fr.third.springframework.web.context.request.RequestContextHolder;

import javax.servlet.http.HttpServletRequest;

@Controller
@RequestMapping(value = "/fdl/resource")
public class FineResourceLockController {
    /**
     * Injected service that holds the lock logic; every endpoint delegates to it and only shapes
     * the response.
     */
    @Autowired
    private ItemLockService lockService;

    /**
     * 获取资源锁定状态
     */
    @PostMapping(value = "/lock/status/get")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @GlobalAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getResourceLockStatus(
            @RequestBody LockStatusRequestDTO requestBean,
            HttpServletRequest request
    ) {
        try {
            // The user name comes from the decision platform's user lookup for this request, so
            // the lock operation is attributed to the logged-in caller.
            String username = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class)
                    .getUserByRequest(request).getUserName();
            ItemLockStatusRequestEntity entity = ResourceLockBeanConvertUtils.convert(requestBean, username);

            // Whatever getLockStatus returns is passed through unchanged as the response data.
            return ResponseUtils.responseSuccess(lockService.getLockStatus(entity));
        } catch (Exception e) {
            // Any failure, including a failed user lookup or conversion, is logged with its stack
            // and reported as a fail response carrying the exception message.
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Resource_Lock_Get_Status_Failed", e);
        }
    }

    /**
     * 获取资源锁定状态并上锁
     */
    @PostMapping(value = "/try2lock")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @GlobalAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getStatusAndTryLock(
            @RequestBody LockStatusRequestDTO requestBean,
            HttpServletRequest request
    ) {
        try {
            String username = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class)
                    .getUserByRequest(request).getUserName();
            ItemLockStatusRequestEntity entity = ResourceLockBeanConvertUtils.convert(requestBean, username);

            // Reading the status and attempting the lock happen in a single service call, so the
            // endpoint does no separate status check first.
            return ResponseUtils.responseSuccess(lockService.getAndTryLock(entity));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Resource_Try_To_Lock_Failed", e);
        }
    }

    /**
     * 资源解锁
     */
    @PostMapping(value = "/unlock")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE, required = false)
    @GlobalAuthorityEntry(targetIndex = 0)
    public DPResponse<?> unlockResource(
            @RequestBody LockStatusRequestDTO requestBean,
            HttpServletRequest request
    ) {
        try {
            // Login is not required here (required = false), and the user id is read through
            // AuthUtils from the request bound to the current thread, not through getUserByRequest
            // on the injected parameter.
            RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
            // If no request is bound to the thread, requestAttributes is null and the resulting
            // exception lands in the catch below as an unlock failure.
            HttpServletRequest httpRequest = (HttpServletRequest) requestAttributes.resolveReference(RequestAttributes.REFERENCE_REQUEST);
            String userId = AuthUtils.getUserIdFromRequest(httpRequest);
            // The id is turned into a user name so the entity carries the same kind of identity as
            // the other endpoints.
            String username = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class)
                    .getUser(userId).getUsername();
            ItemLockStatusRequestEntity entity = ResourceLockBeanConvertUtils.convert(requestBean, username);

            return ResponseUtils.responseSuccess(lockService.unlock(entity));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Resource_Unlock_Failed", e);
        }
    }

    /**
     * 管理员解锁--解锁
     */
    @PostMapping(value = "/manager/unlock")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @GlobalAuthorityEntry(targetIndex = 0)
    public DPResponse<?> unlockResourceByManager(
            @RequestBody LockStatusRequestDTO requestBean,
            HttpServletRequest request
    ) {
        try {
            User requestUser = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class)
                    .getUserByRequest(request);
            // Only administrators pass; anyone else gets a no-permission fail response and the
            // lock service is never called.
            boolean isAdmin = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class)
                    .isAdmin(requestUser.getId());
            if (!isAdmin) {
                return ResponseUtils.responseFail("FDL_Common_Resource_User_Has_No_Permission");
            }
            // The administrator's own name is put into the entity, not the lock holder's.
            ItemLockStatusRequestEntity entity = ResourceLockBeanConvertUtils.convert(requestBean, requestUser.getUserName());
            return ResponseUtils.responseSuccess(lockService.unlockByManager(entity));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Resource_Manager_Unlock_Failed", e);
        }
    }


    /**
     * 管理员抢夺解锁--同时编辑
     */
    @PostMapping(value = "/manager/unlockAndEditor")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @GlobalAuthorityEntry(targetIndex = 0)
    public DPResponse<?> unlockAndEditorResourceByManager(
            @RequestBody LockStatusRequestDTO requestBean,
            HttpServletRequest request
    ) {
        try {
            User requestUser = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class)
                    .getUserByRequest(request);
            boolean isAdmin = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class)
                    .isAdmin(requestUser.getId());
            if (!isAdmin) {
                return ResponseUtils.responseFail("FDL_Common_Resource_User_Has_No_Permission");
            }
            // Same admin gate as the plain manager unlock; the difference lies entirely in
            // unlockAndEditorByManager, and the failure tip key is shared with manager unlock.
            ItemLockStatusRequestEntity entity = ResourceLockBeanConvertUtils.convert(requestBean, requestUser.getUserName());
            return ResponseUtils.responseSuccess(lockService.unlockAndEditorByManager(entity));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Resource_Manager_Unlock_Failed", e);
        }
    }

    /**
     * 保存版本变更记录
     */
    @PostMapping(value = "/version/change")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @GlobalAuthorityEntry(targetIndex = 0)
    public DPResponse<?> changeResourceVersion(
            @RequestBody LockStatusRequestDTO requestBean,
            HttpServletRequest request
    ) {
        try {
            User requestUser = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class)
                    .getUserByRequest(request);
            ItemLockStatusRequestEntity entity = ResourceLockBeanConvertUtils.convert(requestBean, requestUser.getUserName());
            // The save reports success as a boolean: false yields a fail response, while an
            // exception yields the same tip key plus the exception message.
            boolean saveSuccess = lockService.saveChangedVersion(entity);

            if (saveSuccess) {
                return ResponseUtils.responseSuccess(true);
            }
            return ResponseUtils.responseFail("FDL_Common_Resource_Save_Version_Change_Failed");
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Resource_Save_Version_Change_Failed", e);
        }
    }
}
