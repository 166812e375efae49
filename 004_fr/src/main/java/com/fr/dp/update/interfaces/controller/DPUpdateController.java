/*
 * Serves the /fdl/update endpoints. Each one wraps a single call to the platform UpdateService,
 * the injected DPUpdateService or DPUploadUpdateService, or the static UpdateProcess, and turns
 * the result into a DPResponse. Every handler catches Throwable, logs it, and returns responseFail
 * with its own localization key, so a failure reaches the client as a failed response body. Two
 * progress views exist: /process reports UpdateService's progress, and /upload/process reads the
 * UpdateProcess snapshot. The class-level VisitRefer applies to all handlers; only /upload also
 * has a LoginStatusChecker, which reads the token from a cookie.
 */
package com.fr.dp.update.interfaces.controller;

import com.fr.decision.config.UpdatePushConfig;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.update.UpdateService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.update.application.services.DPUpdateService;
import com.fr.dp.update.application.services.DPUploadUpdateService;
import com.fr.dp.update.domain.UpdateProcess;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/update")
@VisitRefer(refer = "decision-management-maintenance")
public class DPUpdateController {

    @Autowired
    private DPUpdateService dpUpdateService;

    @Autowired
    private DPUploadUpdateService dpUploadUpdateService;

    /**
     * This is taken from UpdateService's own singleton when the controller is constructed; Spring
     * does not inject it.
     */
    private final UpdateService updateService = UpdateService.getInstance();

    /**
     * The raw request goes to updateService.updateJar unparsed, so that service decides how to
     * read the body.
     */
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public DPResponse<?> updateJar(HttpServletRequest req, HttpServletResponse res) {
        try {
            updateService.updateJar(req);
            return ResponseUtils.responseSuccess();
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Error", e);
        }
    }

    /**
     * The required filename parameter is passed along with the request; a missing one makes Spring
     * reject the call before this handler runs.
     */
    @RequestMapping(value = "/upload", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> uploadZip(HttpServletRequest request, HttpServletResponse response, @RequestParam("filename") String filename) {
        try {
            dpUploadUpdateService.update(request, filename);
            return ResponseUtils.responseSuccess();
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Error", e);
        }
    }

    /**
     * The body is a JSON array of backup ids, so one call can delete several backups.
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    @ResponseBody
    public DPResponse<?> deleteBackup(HttpServletRequest req, HttpServletResponse res, @RequestBody String[] ids) {
        try {
            updateService.deleteBackup(ids);
            return ResponseUtils.responseSuccess();
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Delete_Rollback_Error", e);
        }
    }

    /**
     * The id comes from the path: POST /fdl/update/rollback/abc rolls back to the backup "abc".
     */
    @RequestMapping(value = "/rollback/{id}", method = RequestMethod.POST)
    @ResponseBody
    public DPResponse<?> rollback(HttpServletRequest req, HttpServletResponse res, @PathVariable("id") String id) {
        try {
            updateService.rollback(id);
            return ResponseUtils.responseSuccess();
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Rollback_Error", e);
        }
    }

    /**
     * The path says jar time, but the body is whatever dpUpdateService.getLatestJarVersion
     * returns.
     */
    @RequestMapping(value = "/latest/jar/time", method = RequestMethod.GET)
    @ResponseBody
    public DPResponse<?> getLatestJarTime(HttpServletRequest req, HttpServletResponse res) {
        try {
            return ResponseUtils.responseSuccess(dpUpdateService.getLatestJarVersion());
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Jar_Time_Error", e);
        }
    }

    @RequestMapping(value = "/process", method = RequestMethod.GET)
    @ResponseBody
    public DPResponse<?> getUpdateProcess(HttpServletRequest req, HttpServletResponse res) {
        try {
            return ResponseUtils.responseSuccess(updateService.getUpdateProcess());
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Process_Error", e);
        }
    }

    /**
     * This returns the UpdateProcess map, which has status and message keys only after a failure.
     */
    @RequestMapping(value = "/upload/process", method = RequestMethod.GET)
    @ResponseBody
    public DPResponse<?> getUpdateUploadProcess(HttpServletRequest req, HttpServletResponse res) {
        try {
            return ResponseUtils.responseSuccess(UpdateProcess.getProcess());
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Process_Error", e);
        }
    }

    @RequestMapping(value = "/backup/info", method = RequestMethod.GET)
    @ResponseBody
    public DPResponse<?> getBackupList(HttpServletRequest req, HttpServletResponse res) {
        try {
            return ResponseUtils.responseSuccess(updateService.getBackupList());
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Rollback_List_Error", e);
        }
    }

    /**
     * This reads the decision platform's UpdatePushConfig, not the DPUpdatePushConfig that the
     * push logic writes.
     */
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    public DPResponse<?> getUpdatePushConfig(HttpServletRequest req, HttpServletResponse res) {
        try {
            return ResponseUtils.responseSuccess(WebServiceUtils.getConfigValue(UpdatePushConfig.getInstance()));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Config_Get_Error", e);
        }
    }

    /**
     * start, end and keyword are all required. If any is absent, Spring answers before this
     * handler runs, so this catch does not handle that case.
     */
    @RequestMapping(value = "/log", method = RequestMethod.GET)
    @ResponseBody
    public DPResponse<?> getUpdateLog(HttpServletRequest req, HttpServletResponse res, @RequestParam("start") String start, @RequestParam("end") String end, @RequestParam("keyword") String keyword) {
        try {
            return ResponseUtils.responseSuccess(dpUpdateService.getUpdateLog(start, end, keyword));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Chang_Log_Error", e);
        }
    }

    /**
     * A failure here reuses the config-get error key.
     */
    @RequestMapping(value = "/support", method = RequestMethod.GET)
    @ResponseBody
    public DPResponse<?> isSupportUpdate() {
        try {
            return ResponseUtils.responseSuccess(dpUpdateService.supportUpdate());
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Common_Update_Config_Get_Error", e);
        }
    }
}
