/*
 * Exposes pipeline configuration endpoints under /fdl/pipeline, most of them thin wrappers that
 * pass the request body or parameters to an injected service and wrap the result with
 * ResponseUtils.responseSuccess. Every handler catches any Exception, logs it through DPLogger and
 * returns ResponseUtils.responseFail with a localisation key, so no exception leaves a handler.
 * saveTask has the most steps: it resolves the current user, saves through PipelineTaskService,
 * finds the saved node in the catalog to record an edit in the operation history, and writes
 * start, success or failure entries to the task's PipelineLogger plus a metric.
 */
package com.fr.dp.work.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.auth.aspect.annotation.PipelineAuthorityEntry;
import com.fr.dp.bean.PipelineGroupMappingBean;
import com.fr.dp.bean.PipelineMultiTableMappingBean;
import com.fr.dp.bean.PipelineTableMappingBean;
import com.fr.dp.catalog.application.services.PipelineCatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.conf.service.PipelineConfigService;
import com.fr.dp.conf.service.dto.PipelineTaskAllConfigDTO;
import com.fr.dp.conf.service.dto.config.PipelineTaskConfigDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.statistic.application.services.DPOperateHistoryService;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.dp.work.domain.dataobject.TablesPrimaryKeysInfoRequestBean;
import com.fr.dp.work.domain.dto.PipelineConnectionCheckBean;
import com.fr.dp.work.domain.dto.PipelineGroupColumnRequest;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

/**
 * All paths below are relative to /fdl/pipeline; every handler carries a cookie-token
 * LoginStatusChecker, and all but saveTask and getPipelineTaskList also carry a
 * ConnectionAuthorityEntry or PipelineAuthorityEntry with targetIndex 0.
 */
@Controller
@RequestMapping("/fdl/pipeline")
@VisitRefer(refer = "DP_PIPELINE_MANAGEMENT")
public class FineDPPipelineConfigController {

    /**
     * Spring-injected service that does the work for most handlers: mappings, saving, base config,
     * table info, defaults, connection checks and start point ranges.
     */
    @Autowired
    private PipelineTaskService pipelineTaskService;
    /**
     * Records the task edit after a successful save in saveTask.
     */
    @Autowired
    private DPOperateHistoryService operateHistoryService;
    /**
     * Catalog lookups: the saved node for the edit history, the display name for getTaskConfig,
     * and the task list.
     */
    @Autowired
    private PipelineCatalogNodeService catalogNodeService;
    /**
     * Loads the stored full configuration for getTaskConfig.
     */
    @Autowired
    private PipelineConfigService pipelineConfigService;

    /**
     * Passes the whole bean to the service; no field is checked here, so missing or invalid values
     * surface only as an exception from the service and become a failure response.
     */
    @RequestMapping(value = "/table/column/mapping", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTableMappingOfOneTable(@RequestBody PipelineTableMappingBean mappingBean) {
        try {
            return ResponseUtils.responseSuccess(pipelineTaskService.getTableMappingOfOneTable(mappingBean));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Table_Column_Mapping_Failed", e);
        }
    }

    @RequestMapping(value = "/group/column/mapping", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getGroupMapping(@RequestBody PipelineGroupMappingBean groupMappingBean) {
        try {
            return ResponseUtils.responseSuccess(pipelineTaskService.getGroupMapping(groupMappingBean));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Table_Column_Mapping_Failed", e);
        }
    }

    /**
     * Shares its Java name with the /table/column/mapping handler; the overload compiles because
     * the body type differs, and Spring routes by path, so the two never clash. It returns the
     * columns from getGroupColumns.
     */
    @RequestMapping(value = "/table/column/group", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTableMappingOfOneTable(@RequestBody PipelineGroupColumnRequest groupColumnRequest) {
        try {
            return ResponseUtils.responseSuccess(pipelineTaskService.getGroupColumns(groupColumnRequest));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Table_Column_Mapping_Failed", e);
        }
    }

    /**
     * Saves a full task configuration and returns only its id, as a map with the single key "id".
     */
    @RequestMapping(value = "/task/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> saveTask(HttpServletRequest request, @RequestBody PipelineTaskAllConfigDTO taskAllConfigDTO) {
        // The task logger is keyed by the id sent in the request body, before the save, so the
        // start entry is written under that id.
        PipelineLogger pipelineLogger = PipelineLogger.getLogger(taskAllConfigDTO.getId());
        try {
            pipelineLogger.getTask().basic(LogType.MISSION_CRITICAL_NODE,
                    InterProviderFactory.getFrontProvider().getLocText("Dec-Fdl_Pipeline_Log_Save_Task_Start"));
            // 保存前查下当前用户
            String userId = UserService.getInstance().getCurrentUserId(request);
            // The username is read before the save, so if getUser returns null the
            // NullPointerException is reported by the catch as a save failure and saveTask has not
            // been called yet.
            String username = UserService.getInstance().getUser(userId).getUsername();
            // From here on the id comes from the returned config rather than the request, so the
            // catalog lookup and the response use whatever id the service assigned or kept.
            PipelineTaskConfigDTO configDTO = pipelineTaskService.saveTask(userId, taskAllConfigDTO);
            String savedId = configDTO.getId();
            INode node = catalogNodeService.findNodeById(savedId);
            // The edit is recorded against the catalog node with the PIPELINE_DEVELOP task type
            // and the username looked up above.
            operateHistoryService.logTaskEdit(node, username, DPOperateHistoryEntity.TaskType.PIPELINE_DEVELOP);

            Map<String, Object> returnMap = new HashMap<>();
            returnMap.put("id", savedId);
            pipelineLogger.getTask().basic(LogType.MISSION_CRITICAL_NODE,
                    InterProviderFactory.getFrontProvider().getLocText("Dec-Fdl_Pipeline_Log_Save_Task_Success"));
            // The metric records an update operation named after the task name from the request,
            // and is submitted only after the success log entry.
            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "FDL_Pipeline_Module_Name", "FDL_Pipeline_Work_Name",
                    taskAllConfigDTO.getTaskName(), "FDL_Common_Update"));
            return ResponseUtils.responseSuccess(returnMap);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // A fresh PipelineLogger is fetched with the same request id, so the error lands in
            // the same task log as the start entry.
            PipelineLogger.getLogger(taskAllConfigDTO.getId()).getTask().error(LogType.MISSION_CRITICAL_NODE,
                    InterProviderFactory.getFrontProvider().getLocText("Dec-Fdl_Pipeline_Log_Save_Task_Failed"), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Save_Task_Failed", e);
        }
    }

    @RequestMapping(value = "/task/{taskId}/config", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTaskConfig(@PathVariable String taskId) {
        try {
            Optional<PipelineTaskAllConfigDTO> taskConfigOptional = pipelineConfigService.getAllConfigWithOutColumn(taskId);
            // An empty Optional becomes a FineDPException with TASK_NOT_EXISTS_OR_DELETED, which
            // the catch turns into the Get_Task_Config_Failed response like any other error.
            if (!taskConfigOptional.isPresent()) {
                throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
            }
            PipelineTaskAllConfigDTO taskConfig = taskConfigOptional.get();
            // The name in the response always comes from the catalog node, overwriting any name
            // held in the stored config.
            String name = catalogNodeService.getNameById(taskId);
            taskConfig.setTaskName(name);
            return ResponseUtils.responseSuccess(taskConfig);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Task_Config_Failed", e);
        }
    }

    @RequestMapping(value = "/task/base/config", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTaskConfigView(@RequestParam String taskId) {
        try {
            return ResponseUtils.responseSuccess(pipelineTaskService.getTaskBaseConfig(taskId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Task_Config_Failed", e);
        }
    }

    @RequestMapping(value = "/datasource/tables/table_info", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTablesInfo(@RequestBody TablesPrimaryKeysInfoRequestBean requestBeanBean) {
        try {
            return ResponseUtils.responseSuccess(pipelineTaskService.getTablesPkAndEditableInfo(requestBeanBean));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Tables_Info_Failed", e);
        }
    }

    @RequestMapping(value = "/task/default_configs", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getPipelineTaskDefaultConfigs(@RequestParam("connectionName") String connectionName) {
        try {
            return ResponseUtils.responseSuccess(pipelineTaskService.getLogicalDeleteAndUpdateTimestampDefaultConfig(connectionName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Default_Configs_Failed", e);
        }
    }

    @RequestMapping(value = "/task/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPipelineTaskList(HttpServletRequest request, @RequestBody ParentPackageDTO parentPackageDTO) {
        try {
            String currentUserId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(catalogNodeService.getTaskList(currentUserId, parentPackageDTO));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Default_Configs_Failed", e);
        }
    }

    @RequestMapping(value = "/connection/get_check_items", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getPipelineConnectionCheckItems(
            @RequestParam String connectionName,
            @RequestParam String readModeName) {
        try {
            return ResponseUtils.responseSuccess(pipelineTaskService.getConnectionItems(connectionName, readModeName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Default_Configs_Failed", e);
        }
    }

    @RequestMapping(value = "/connection/check", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getPipelineConnectionCheckItems(@RequestBody PipelineConnectionCheckBean checkBean) {
        try {
            ConnectionCheckExecutorResult checkExecutorResult = pipelineTaskService.checkConnection(checkBean);
            return ResponseUtils.responseSuccess(checkExecutorResult);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Default_Configs_Failed", e);
        }
    }

    @RequestMapping(value = "/start/point/range", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getPipelineStartPointRange(
            @RequestParam String connectionName,
            @RequestParam String readModeName) {
        try {
            return ResponseUtils.responseSuccess(pipelineTaskService.getStartPointRange(connectionName, readModeName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Pipeline_Task_Get_Incremental_Start_Point_Range_Failed", e);
        }
    }

    @RequestMapping(value = "/multi/table/column/mapping", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getMappingOfMultiTable(@RequestBody PipelineMultiTableMappingBean mappingBean) {
        try {
            return ResponseUtils.responseSuccess(pipelineTaskService.getMappingOfMultiTable(mappingBean));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Table_Column_Mapping_Failed", e);
        }
    }
}
