/*
 * Exposes dirty data handling for pipeline tasks under /fdl/pipeline/dirtydata: listing, detail
 * lookup, dealing, ignoring and CSV export. Reads go through PipelineDirtyDataManagerService,
 * while dealing and ignoring go through the recover service proxy. The two deal handlers submit an
 * operation record before calling the proxy. On failure they also write to the task's or table's
 * pipeline log, in addition to the general log. Every handler needs a cookie login and a pipeline
 * authority entry whose targetIndex points at the parameter carrying the task.
 */
package com.fr.dp.develop.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.PipelineAuthorityEntry;
import com.fr.dp.bean.DirtyDataOption;
import com.fr.dp.bean.PipelineTableIdBean;
import com.fr.dp.bean.PipelineTablesBean;
import com.fr.dp.bean.PipelineTaskTableBean;
import com.fr.dp.bean.PipelineTypesBean;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.PipelineDirtyDataManagerService;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.work.distributed.service.PipelineDirtyDataRecoverServiceProxy;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping(value = "/fdl/pipeline/dirtydata")
public class FineDPPipelineDirtyDataController {

    @Autowired
    private PipelineDirtyDataManagerService dirtyDataService;
    @Autowired
    private PipelineDirtyDataRecoverServiceProxy recoverService;
    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    /**
     * Deals with dirty data for whole tables of a task according to the option in the body.
     */
    @RequestMapping(value = "/deal/tables", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> dealTableDirtyData(@RequestBody PipelineTablesBean pipelineTablesBean) {
        try {
            // The record is submitted before the recovery call, so it is stored even when the
            // dealing then fails. If recording throws, the recovery is not run and the catch
            // handles it.
            recordOperateLog(pipelineTablesBean.getTaskId(), pipelineTablesBean.getOption());
            return ResponseUtils.responseSuccess(recoverService.dealTablesDirtyData(pipelineTablesBean));
        } catch (Throwable e) {
            // The failure goes into that task's task-level pipeline log, where it can be seen
            // alongside the task's own logs.
            PipelineLogger.getLogger(pipelineTablesBean.getTaskId()).getTask().error(LogType.DEAL_DIRTY_DATA, I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Deal_Failed"), e);
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Dirty_Deal_Error", e);
        }
    }

    /**
     * Submits an operation record for the dirty data handling of the given task.
     */
    private void recordOperateLog(String taskId, DirtyDataOption option) {
        // Maps the option to the operation text stored in the record.
        String opt;
        // A null option makes this switch throw NullPointerException.
        switch (option) {
            case IGNORE:
                opt = "FDL_Common_Ignore_Dirty";
                break;
            case RETRY:
                opt = "FDL_Common_Retry_Dirty";
                break;
            default:
                // Options other than IGNORE and RETRY are recorded by their enum constant name,
                // not by an i18n key.
                opt = option.name();
                break;
        }
        // The record holds the module key, the work key, the task's catalog name and the mapped
        // option.
        MetricRegistry.getMetric().submit(OperateMessage.build("FDL_Pipeline_Module_Name", "FDL_Pipeline_Work_Name", catalogNodeService.getNameById(taskId), opt));
    }

    @RequestMapping(value = "/deal/ids", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> dealTypeDirtyData(@RequestBody PipelineTypesBean pipelineTypesBean) {
        try {
            recordOperateLog(pipelineTypesBean.getTaskId(), pipelineTypesBean.getOption());
            return ResponseUtils.responseSuccess(recoverService.dealDirtyData(pipelineTypesBean));
        } catch (Throwable e) {
            // The bean names a single table, so the failure is written to that table's pipeline
            // log instead of the task log.
            PipelineLogger.getLogger(pipelineTypesBean.getTaskId()).getTable(pipelineTypesBean.getTableId()).error(LogType.DEAL_DIRTY_DATA, I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Deal_Failed"), e);
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Dirty_Deal_Error", e);
        }
    }

    @RequestMapping(value = "/table/infos", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTableInfos(@RequestParam String taskId, @RequestParam long startTimestamp, @RequestParam long endTimestamp) {
        try {
            return ResponseUtils.responseSuccess(dirtyDataService.getTableInfos(taskId, startTimestamp, endTimestamp));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Dirty_Info_Get_Error", e);
        }
    }

    @RequestMapping(value = "/table/info", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTableInfo(@RequestParam String taskId, @RequestParam String sourceTableId, @RequestParam long startTimestamp, @RequestParam long endTimestamp) {
        try {
            return ResponseUtils.responseSuccess(dirtyDataService.getTableInfo(taskId, sourceTableId, startTimestamp, endTimestamp));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Dirty_Info_Get_Error", e);
        }
    }

    @RequestMapping(value = "/unknown/ignore", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> ignore(@RequestBody PipelineTaskTableBean taskTableBean) {
        try {
            // Ignoring unknown dirty data goes through the recover service, not the manager
            // service. No operation record is submitted for it.
            return ResponseUtils.responseSuccess(recoverService.ignoreUnknownDirtyData(taskTableBean));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Dirty_Info_Get_Error", e);
        }
    }

    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getDetail(@RequestParam String taskId, @RequestParam String id) {
        try {
            return ResponseUtils.responseSuccess(dirtyDataService.getDirtyDataDetail(taskId, id));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Dirty_Info_Get_Detail_Error", e);
        }
    }

    @RequestMapping(value = "/csv/create", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 1)
    public void createCsvFile(HttpServletResponse response, PipelineTableIdBean tableIdBean) {
        try {
            dirtyDataService.createAndCompress(response, tableIdBean);
            // The export record is submitted only after createAndCompress has returned without
            // throwing.
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_Pipeline_Module_Name", "FDL_Pipeline_Work_Name", catalogNodeService.getNameById(tableIdBean.getTaskId()), "FDL_Common_Export_Dirty_Data"));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Once output has been committed the status can no longer change. The buffer is reset
            // and a 500 is set only when nothing has been sent yet.
            if (!response.isCommitted()) {
                response.reset();
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }

}
