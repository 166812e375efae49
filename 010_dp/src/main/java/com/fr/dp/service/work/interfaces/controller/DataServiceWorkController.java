/*
 * Exposes HTTP endpoints under /fdl/service/work for reading, saving, testing and putting
 * data-service API works online or offline, each handler handing the real work to
 * DataServiceWorkService. Every handler wraps its result with ResponseUtils and turns any
 * exception into a logged failure response carrying a locale key. Saves and state changes submit
 * an operation record to MetricRegistry only after the service call has returned. Putting a task
 * online first asks the resource lock service whether the task is held. The batch endpoints check
 * catalog authority per id themselves and collect one OperateResponse per id, so one bad id does
 * not stop the rest.
 */
package com.fr.dp.service.work.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.auth.aspect.annotation.DataServiceAuthorityEntry;
import com.fr.dp.auth.service.CommonAuthService;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.OperateResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.dp.service.work.interfaces.dto.DataServiceApiIdListDTO;
import com.fr.dp.service.work.interfaces.dto.DataServiceTestDTO;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.dp.spi.ResourceLockService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/service/work")
public class DataServiceWorkController {
    @Autowired
    private DataServiceWorkService workService;
    @Autowired
    private CommonAuthService commonAuthService;
    /**
     * Catalog authority check used only by the two batch endpoints, which take a list of ids
     * instead of a single id argument, testing each id against the current user.
     */
    @Autowired
    @Qualifier("dataServiceCatalogAuthService")
    private CatalogAuthService authService;

    /**
     * Consulted before a task goes online; when the task is locked, lockBy supplies the holder
     * that is inserted into the failure message.
     */
    @Autowired
    @Qualifier("dataServiceResourceLockProvider")
    private ResourceLockService resourceLockService;

    public DataServiceWorkController() {
    }

    @RequestMapping(
            value = {"/get/{workId}"},
            method = {RequestMethod.GET}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    @DataServiceAuthorityEntry(
            targetIndex = 1
    )
    public DPResponse<?> getWork(HttpServletRequest request, @PathVariable String workId) {
        try {
            // The current user's id is passed with workId to the service, so the returned work is
            // whatever the service resolves for that user.
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(this.workService.getWork(workId, userId));
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("get work[workId:%s] failed!", workId), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Error", e, new String[0]);
        }
    }

    @RequestMapping(
            value = {"/list/get"},
            method = {RequestMethod.POST}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    @DataServiceAuthorityEntry(
            targetIndex = 0
    )
    public DPResponse<?> getWorkList(@RequestBody DataServiceApiIdListDTO apiIdListDTO) {
        try {
            // Only the id list is taken from the DTO; the service decides which of those APIs are
            // returned as bindable.
            return ResponseUtils.responseSuccess(this.workService.getToBindApiList(apiIdListDTO.getApiIdList()));
        } catch (Exception e) {
            DPLogger.getLogger().error("get api list failed!", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Error", e, new String[0]);
        }
    }

    @RequestMapping(
            value = {"/default"},
            method = {RequestMethod.GET}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    @AuthorityEntry(
            serviceName = "dataServiceEntryAuthorityService"
    )
    public DPResponse<?> getDefaultWork(HttpServletRequest request) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // The default work is resolved purely from the current user's id, with no path or body
            // input.
            return ResponseUtils.responseSuccess(this.workService.getDefaultWork(userId));
        } catch (Exception e) {
            DPLogger.getLogger().error("get default api task failed!");
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Error", e, new String[0]);
        }
    }

    @RequestMapping(
            value = {"/save"},
            method = {RequestMethod.POST}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    public DPResponse<?> saveWork(HttpServletRequest request, @RequestBody DataServiceWorkDTO workDTO) {
        try {
            // The user id comes from the cookie, matching the cookie token check declared on this
            // handler.
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            DataServiceWorkDTO save = this.workService.save(userId, workDTO);
            // The record uses the name of the DTO the service returned rather than the submitted
            // one, and is sent only when save did not throw.
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataService_Module_Name", "FDL_DataService_Api_Name", save.getName(),
                    "FDL_Common_Update"));
            return ResponseUtils.responseSuccess(save);
        } catch (Exception e) {
            DPLogger.getLogger().error("save task failed", e);
            // Only a FineDPException whose code is DUPLICATE_NAME_ERROR gets the duplicate-name
            // message; any other exception, including a FineDPException with another code, gets
            // the generic save error.
            if (e instanceof FineDPException && ((FineDPException) e).getErrorCode() == DataServiceErrorCode.DUPLICATE_NAME_ERROR) {
                return ResponseUtils.responseFail("FDL_DataService_Duplicate_Task_Name_Error", e, new String[0]);
            } else {
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Task_Save_Error", e, new String[0]);
            }
        }
    }

    @RequestMapping(
            value = {"/online/{taskId}"},
            method = {RequestMethod.PUT}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    @DataServiceAuthorityEntry(
            targetIndex = 0
    )
    public DPResponse<?> beOnline(@PathVariable("taskId") String taskId) {
        try {
            // If the task is locked, the handler returns at once without calling online, and the
            // lock holder from lockBy fills the message's single argument.
            if (resourceLockService.locked(taskId, null, null)) {
                return ResponseUtils.responseFailAndPrintMsg("FDL_Common_Resource_Task_Start_Failed", "FDL_DataService_Online_Task_Error", new String[]{resourceLockService.lockBy(taskId, null, null)});
            }
            this.workService.online(taskId);
            // The name is fetched after online has run, so an exception from getWorkName reaches
            // the catch and yields a failure response even though the task is already online.
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataService_Module_Name", "FDL_DataService_Api_Name",
                    this.workService.getWorkName(taskId), "FDL_Common_Online"));
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error("put api online error", e);
            return ResponseUtils.responseFail("FDL_DataService_Online_Task_Error", e, new String[0]);
        }
    }

    @RequestMapping(
            value = {"/batch/online"},
            method = {RequestMethod.PUT}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    public DPResponse<?> batchOnline(HttpServletRequest request, @RequestBody List<String> taskIds) {
        // One entry is added per id in request order. For ids [a, b, c] with b locked, the result
        // is success for a, a lock failure for b and success for c.
        List<OperateResponse> operateResponses = new ArrayList<>();
        try {
            // The user is resolved once before the loop; if that throws, the outer catch returns a
            // single failure instead of per-id results.
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            // An empty id list yields a success response with an empty result list.
            for (String taskId : taskIds) {
                try {
                    if (!authService.checkAuth(userId, taskId)) {
                        // The authority failure stores the raw key as its message, whereas the
                        // lock failure below stores text already translated through the locale
                        // provider.
                        operateResponses.add(OperateResponse.ofFail(taskId, "Dec-Fdl_FDL-Authority-07"));
                        continue;
                    }
                    // The same lock test as the single-task endpoint, but here a locked id is only
                    // recorded as failed and the loop moves on.
                    if (resourceLockService.locked(taskId, null, null)) {
                        operateResponses.add(OperateResponse.ofFail(taskId, InterProviderFactory.getProvider().getLocText(
                                "FDL_Common_Resource_Task_Start_Failed", new String[]{resourceLockService.lockBy(taskId, null, null)})));
                        continue;
                    }
                    this.workService.online(taskId);
                    MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataService_Module_Name", "FDL_DataService_Api_Name",
                            this.workService.getWorkName(taskId), "FDL_Common_Online"));
                    operateResponses.add(OperateResponse.ofSuccess(taskId));
                } catch (Throwable e) {
                    DPLogger.getLogger().error(e.getMessage(), e);
                    operateResponses.add(OperateResponse.ofFail(taskId, e.getMessage()));
                }
            }
            // The overall response is success even when every id failed; callers must read each
            // OperateResponse to learn the outcome.
            return ResponseUtils.responseSuccess(operateResponses);
        } catch (Exception e) {
            DPLogger.getLogger().error("put api online error", e);
            return ResponseUtils.responseFail("FDL_DataService_Online_Task_Error", e, new String[0]);
        }
    }

    @RequestMapping(
            value = {"/offline/{taskId}"},
            method = {RequestMethod.PUT}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    @DataServiceAuthorityEntry(
            targetIndex = 0
    )
    public DPResponse<?> beOffline(@PathVariable("taskId") String taskId) {
        try {
            // Unlike going online, no lock check is made before the state change.
            this.workService.offline(taskId);
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataService_Module_Name", "FDL_DataService_Api_Name",
                    this.workService.getWorkName(taskId), "FDL_Common_Offline"));
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error("put api offline error", e);
            return ResponseUtils.responseFail("FDL_DataService_Offline_Task_Error", e, new String[0]);
        }
    }

    @RequestMapping(
            value = {"/batch/offline"},
            method = {RequestMethod.PUT}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    public DPResponse<?> batchOffline(HttpServletRequest request, @RequestBody List<String> taskIds) {
        List<OperateResponse> operateResponses = new ArrayList<>();
        try {
            // The user is resolved once for the whole batch; an exception here skips the loop and
            // returns one failure.
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            for (String taskId : taskIds) {
                try {
                    // Each id needs its own catalog authority check, because this endpoint has no
                    // per-target authority annotation. A denied id is recorded with the raw
                    // authority key and skipped.
                    if (!authService.checkAuth(userId, taskId)) {
                        operateResponses.add(OperateResponse.ofFail(taskId, "Dec-Fdl_FDL-Authority-07"));
                        continue;
                    }
                    // There is no lock check here; after the authority check the id goes straight
                    // to offline.
                    this.workService.offline(taskId);
                    MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataService_Module_Name", "FDL_DataService_Api_Name",
                            this.workService.getWorkName(taskId), "FDL_Common_Offline"));
                    operateResponses.add(OperateResponse.ofSuccess(taskId));
                } catch (Throwable e) {
                    // Any Throwable for one id is logged and stored as that id's failure, so the
                    // remaining ids are still processed.
                    DPLogger.getLogger().error(e.getMessage(), e);
                    operateResponses.add(OperateResponse.ofFail(taskId, e.getMessage()));
                }
            }
            // The response is success even if every entry failed.
            return ResponseUtils.responseSuccess(operateResponses);
        } catch (Exception e) {
            DPLogger.getLogger().error("put api offline error", e);
            return ResponseUtils.responseFail("FDL_DataService_Offline_Task_Error", e, new String[0]);
        }
    }

    @RequestMapping(
            value = {"/paths/get"},
            method = {RequestMethod.GET}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    @AuthorityEntry(
            serviceName = "dataServiceEntryAuthorityService"
    )
    public DPResponse<?> getApiPaths() {
        try {
            // Each work is mapped to its API request path, keeping the service's order and any
            // duplicates. A work whose getApiInfo returns null throws inside the stream and ends
            // in the failure response.
            return ResponseUtils.responseSuccess(this.workService.getAllWorks().stream().
                    map(w -> w.getApiInfo().getRequestPath()).
                    collect(Collectors.toList()));
        } catch (Exception e) {
            DPLogger.getLogger().error("get paths error", e);
            return ResponseUtils.responseFail("get paths error", e, new String[0]);
        }
    }

    @RequestMapping(
            value = {"/test"},
            method = {RequestMethod.POST}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    @AuthorityEntry(
            serviceName = "dataServiceEntryAuthorityService"
    )
    public DPResponse<?> getApiPaths(HttpServletRequest req, HttpServletResponse response, @RequestBody DataServiceTestDTO testDTO) {
        try {
            // The test DTO is passed straight to the service and its result is returned as is. The
            // servlet request and response arguments are not used.
            return ResponseUtils.responseSuccess(workService.testApi(testDTO));
        } catch (Exception e) {
            DPLogger.getLogger().error("test api error", e);
            return ResponseUtils.responseFail("test api error", e, new String[0]);
        }
    }

    @RequestMapping(
            value = {"/hasBindApp/{apiId}"},
            method = {RequestMethod.GET}
    )
    @ResponseBody
    @LoginStatusChecker(
            tokenResource = TokenResource.COOKIE
    )
    @DataServiceAuthorityEntry(
            targetIndex = 0
    )
    public DPResponse<?> isBoundToApp(@PathVariable String apiId) {
        try {
            // Returns whatever the service reports for this API id; any exception becomes the
            // bind-app failure response.
            return ResponseUtils.responseSuccess(workService.isBoundToApp(apiId));
        } catch (Exception e) {
            DPLogger.getLogger().error("get bind app error", e);
            return ResponseUtils.responseFail("get bind app error", e, new String[0]);
        }
    }

}
