/*
 * Spring AOP aspect that guards methods annotated with the authority annotations. Each around
 * advice reads the annotation's targetIndex, chooses an AuthorityEntityService bean name and a
 * response code, and calls proceed. proceed resolves the user from the current HTTP request,
 * collects authority ids from the indexed arguments and runs the check. On FineDPException or
 * NoPrivilegeException it returns a failure DPResponse without running the method; otherwise it
 * returns the method's own result.
 */
package com.fr.dp.auth.aspect;

import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.application.services.AuthorityEntityService;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.auth.aspect.annotation.DataDevAuthorityEntry;
import com.fr.dp.auth.aspect.annotation.DataServiceAppAuthorityEntry;
import com.fr.dp.auth.aspect.annotation.DataServiceAuthorityEntry;
import com.fr.dp.auth.aspect.annotation.DataStreamAuthorityEntry;
import com.fr.dp.auth.aspect.annotation.GlobalAuthorityEntry;
import com.fr.dp.auth.aspect.annotation.PipelineAuthorityEntry;
import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.auth.domain.entities.CustomServiceAuthEntity;
import com.fr.dp.auth.domain.entities.MultiAuthEntity;
import com.fr.dp.auth.domain.valueobject.AuthorityCheckResult;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.DPConstants;
import com.fr.dp.util.StringUtils;
import com.fr.third.aspectj.lang.JoinPoint;
import com.fr.third.aspectj.lang.ProceedingJoinPoint;
import com.fr.third.aspectj.lang.annotation.Around;
import com.fr.third.aspectj.lang.annotation.Aspect;
import com.fr.third.aspectj.lang.annotation.Pointcut;
import com.fr.third.springframework.stereotype.Component;
import com.fr.third.springframework.web.context.request.RequestAttributes;
import com.fr.third.springframework.web.context.request.RequestContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 权限校验切面
 */
@Aspect
@Component
public class AuthorityEntryAspect {

    /**
     * 检验资源权限(授权)
     */
    @Pointcut("@annotation(authorityEntry)")
    public void authorityEntry(AuthorityEntry authorityEntry) {

    }

    /**
     * 检验数据开发目录权限
     */
    @Pointcut("@annotation(authorityEntry)")
    public void dataDevAuthorityEntry(DataDevAuthorityEntry authorityEntry) {

    }

    /**
     * 检验数据服务目录权限
     */
    @Pointcut("@annotation(authorityEntry)")
    public void dataServiceAuthorityEntry(DataServiceAuthorityEntry authorityEntry) {

    }

    /**
     * 检验数据服务应用目录权限
     */
    @Pointcut("@annotation(authorityEntry)")
    public void dataServiceAppAuthorityEntry(DataServiceAppAuthorityEntry authorityEntry) {

    }

    /**
     * 检验管道目录权限
     */
    @Pointcut("@annotation(authorityEntry)")
    public void pipelineAuthorityEntry(PipelineAuthorityEntry authorityEntry) {

    }

    /**
     * 全局资源权限
     */
    @Pointcut("@annotation(authorityEntry)")
    public void globalAuthorityEntry(GlobalAuthorityEntry authorityEntry) {

    }

    /**
     * 连接资源权限
     */
    @Pointcut("@annotation(connectionAuthorityEntry)")
    public void connectionAuthorityEntry(ConnectionAuthorityEntry connectionAuthorityEntry) {

    }

    /**
     * 流目录权限
     */
    @Pointcut("@annotation(authorityEntry)")
    public void dataStreamAuthorityEntry(DataStreamAuthorityEntry authorityEntry) {

    }

    /**
     * Only this general annotation supplies both the bean name and the response code. The other
     * advices fix the bean name, and all but the data-dev one also fix FAIL.
     */
    @Around("authorityEntry(authorityEntry)")
    public DPResponse<?> doAround(ProceedingJoinPoint joinPoint, AuthorityEntry authorityEntry) throws Throwable {
        // targetIndex holds zero-based positions of the method arguments that carry the ids to
        // check.
        int[] targetIndex = authorityEntry.targetIndex();
        return proceed(joinPoint, targetIndex, authorityEntry.serviceName(), authorityEntry.errorCode());
    }

    @Around("dataDevAuthorityEntry(authorityEntry)")
    public DPResponse<?> doDataDevAround(ProceedingJoinPoint joinPoint, DataDevAuthorityEntry authorityEntry) throws Throwable {
        int[] targetIndex = authorityEntry.targetIndex();
        return proceed(joinPoint, targetIndex, "dataDevCatalogAuthService", authorityEntry.errorCode());
    }

    @Around("dataServiceAuthorityEntry(authorityEntry)")
    public DPResponse<?> doDataServiceAround(ProceedingJoinPoint joinPoint, DataServiceAuthorityEntry authorityEntry) throws Throwable {
        int[] targetIndex = authorityEntry.targetIndex();
        return proceed(joinPoint, targetIndex, "dataServiceCatalogAuthService", DPConstants.ResponseCode.FAIL);
    }

    @Around("dataServiceAppAuthorityEntry(authorityEntry)")
    public DPResponse<?> doDataServiceAppAround(ProceedingJoinPoint joinPoint, DataServiceAppAuthorityEntry authorityEntry) throws Throwable {
        int[] targetIndex = authorityEntry.targetIndex();
        return proceed(joinPoint, targetIndex, "dataServiceAppCatalogAuthService", DPConstants.ResponseCode.FAIL);
    }

    @Around("pipelineAuthorityEntry(authorityEntry)")
    public DPResponse<?> doPipelineAround(ProceedingJoinPoint joinPoint, PipelineAuthorityEntry authorityEntry) throws Throwable {
        int[] targetIndex = authorityEntry.targetIndex();
        return proceed(joinPoint, targetIndex, "pipelineCatalogAuthService", DPConstants.ResponseCode.FAIL);
    }

    @Around(value = "connectionAuthorityEntry(connectionAuthorityEntry)")
    public DPResponse<?> doConnectionAround(ProceedingJoinPoint joinPoint, ConnectionAuthorityEntry connectionAuthorityEntry) throws Throwable {
        int[] targetIndex = connectionAuthorityEntry.targetIndex();
        return proceed(joinPoint, targetIndex, "connectionAuthorityEntityService", DPConstants.ResponseCode.FAIL);
    }

    /**
     * The bean comes from the first CustomServiceAuthEntity among the indexed arguments, or
     * dataDevCatalogAuthService when none is found.
     */
    @Around("globalAuthorityEntry(authorityEntry)")
    public DPResponse<?> doGlobalAround(ProceedingJoinPoint joinPoint, GlobalAuthorityEntry authorityEntry) throws Throwable {
        int[] targetIndex = authorityEntry.targetIndex();
        return proceed(joinPoint, targetIndex, getServiceName(joinPoint, targetIndex), DPConstants.ResponseCode.FAIL);
    }

    @Around("dataStreamAuthorityEntry(authorityEntry)")
    public DPResponse<?> doDataStreamAround(ProceedingJoinPoint joinPoint, DataStreamAuthorityEntry authorityEntry)
            throws Throwable {
        int[] targetIndex = authorityEntry.targetIndex();
        return proceed(joinPoint, targetIndex, "dataStreamCatalogAuthService", DPConstants.ResponseCode.FAIL);
    }

    /**
     * Needs a request bound to the current thread through RequestContextHolder. The user id is
     * resolved before the try, so token or user lookup errors propagate instead of becoming a
     * failure response.
     */
    private DPResponse<?> proceed(ProceedingJoinPoint joinPoint, int[] targetIndex, String serviceName, DPConstants.ResponseCode respCode) throws Throwable {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = (HttpServletRequest) requestAttributes.resolveReference(RequestAttributes.REFERENCE_REQUEST);
        String userId = AuthUtils.getUserIdFromRequest(request);
        // The service is looked up by bean name; if the lookup yields null, checkAuthority throws
        // NoPrivilegeException, which is caught below.
        try {
            checkAuthority(
                    userId,
                    getAuthorityIds(joinPoint, targetIndex),
                    DPServiceFactory.getService(serviceName, AuthorityEntityService.class)
            );
        } catch (FineDPException | NoPrivilegeException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // UNAUTHORIZED maps to the shared unauthorized response; every other code, FAIL
            // included, gives a generic failure carrying the exception.
            if (respCode == DPConstants.ResponseCode.UNAUTHORIZED) {
                return ResponseUtils.UNAUTHORIZED;
            }
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Error", e);
        }
        // The target method runs only after a passed check, and its result is cast to DPResponse,
        // so advised methods must return one.
        return (DPResponse<?>) joinPoint.proceed();
    }

    /**
     * Any exception from the service, including a null result, is logged and treated as a denial.
     * The message prefers the service's error text and otherwise lists the ids, e.g. ids a and b
     * give "Auth id: [a,b]".
     */
    private void checkAuthority(String userId, List<String> authIds, AuthorityEntityService authService) {
        if (authService == null) {
            throw new NoPrivilegeException(userId, "");
        }
        AuthorityCheckResult authorityCheckResult = null;
        try {
            authorityCheckResult = authService.checkAuth(userId, authIds);
            if (authorityCheckResult.isAccept()) {
                return;
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        String message = String.format("Auth id: [%s]", String.join(",", authIds));
        if (authorityCheckResult != null && StringUtils.isNotEmpty(authorityCheckResult.getErrorMessage())) {
            message = authorityCheckResult.getErrorMessage();
        }
        throw FineDPException.asException(FDLAuthorityErrorCode.CHECK_AUTH_ERROR, message);
    }

    /**
     * Ids are gathered in targetIndex order; an index at or beyond the argument count throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<String> getAuthorityIds(JoinPoint point, int[] targetIndex) {
        List<String> result = new ArrayList<>();
        Object[] arguments = point.getArgs();
        for (int target : targetIndex) {
            Object o = arguments[target];
            extractAuthorityIds(o, result);
        }
        return result;
    }

    /**
     * Lists and sets are flattened recursively, and other types, null included, add nothing; e.g.
     * arguments "a" and [["b"],"c"] yield [a, b, c].
     */
    private void extractAuthorityIds(Object o, List<String> result) {
        if (o instanceof String) {
            result.add((String) o);
        } else if (o instanceof List) {
            ((List<?>) o).forEach(e -> extractAuthorityIds(e, result));
        } else if (o instanceof Set) {
            ((Set<?>) o).forEach(e -> extractAuthorityIds(e, result));
        } else if (o instanceof AuthEntity) {
            result.add(((AuthEntity) o).getAuthId());
        } else if (o instanceof MultiAuthEntity) {
            // A MultiAuthEntity adds all its ids. Because the AuthEntity branch is tested first,
            // an object that is both adds only its single id.
            result.addAll(((MultiAuthEntity) o).getMultiAuthIds());
        }
    }

    private String getServiceName(JoinPoint point, int[] targetIndex) {
        Object[] arguments = point.getArgs();
        for (int target : targetIndex) {
            Object o = arguments[target];
            if (o instanceof CustomServiceAuthEntity) {
                return ((CustomServiceAuthEntity) o).getServiceName();
            }
        }
        // The fallback matches the data-dev catalog service used by doDataDevAround.
        return "dataDevCatalogAuthService";
    }
}
