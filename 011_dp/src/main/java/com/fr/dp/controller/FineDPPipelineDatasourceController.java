/*
 * Exposes pipeline data source lookups and table SQL generation under /fdl/pipeline/datasource.
 * Every handler requires a cookie login token. All handlers except /get also carry a connection
 * authority entry whose targetIndex 0 points at their first parameter. Each handler delegates to
 * PipelineDatasourceService or ConnectionService and wraps the result with
 * ResponseUtils.responseSuccess. Any Exception is logged and returned through responseFail with a
 * handler-specific i18n key. Errors that are not Exceptions are not caught here.
 */
package com.fr.dp.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.application.services.ConnectionService;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.bean.PipelineCreateTableSqlBean;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.PipelineDatasourceService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/pipeline/datasource")
public class FineDPPipelineDatasourceController {

    @Autowired
    private PipelineDatasourceService pipelineDatasourceService;
    @Autowired
    private ConnectionService connectionService;

    /**
     * The supported data sources depend on the caller, so the user is resolved from the request
     * rather than passed as a parameter.
     */
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPipelineDataSources(HttpServletRequest request, HttpServletResponse response) {
        try {
            // The user id is read from the login state that the request carries.
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(pipelineDatasourceService.getPipelineSupportedDataSources(userId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Conn_Get_Datasource_Type_Error", e);
        }
    }

    @RequestMapping(value = "/schemas", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getPipelineSchemas(@RequestParam String connectionName) {
        try {
            return ResponseUtils.responseSuccess(pipelineDatasourceService.getPipelineSchemas(connectionName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // A failure here is reported as a connection failure, whatever the underlying cause.
            return ResponseUtils.responseFail("FDL_Datasource_Connection_Failed", e);
        }
    }

    @RequestMapping(value = "/schema/tables", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getPipelineSchemaTables(@RequestParam(value = "connection", required = false) String connection,
                                                 @RequestParam(value = "database", required = false) String database,
                                                 @RequestParam(value = "schema", required = false) String schema) {
        try {
            // Unlike the other handlers, this one asks ConnectionService for the tables that the
            // realtime reader supports.
            return ResponseUtils.responseSuccess(connectionService.getRealtimeReaderSupportedTables(connection, database, schema));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_DPPipeline_Get_Tables_Failed", e);
        }
    }

    @RequestMapping(value = "/table/create/sql", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> createTableSql(@RequestBody PipelineCreateTableSqlBean pipelineCreateTableSqlBean) {
        try {
            // Returns the generated create-table SQL for the described table. The SQL is produced
            // and not run by this handler.
            return ResponseUtils.responseSuccess(pipelineDatasourceService.createTableSql(pipelineCreateTableSqlBean));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Pipeline_Get_Auto_Create_Table_Sql_Failed", e);
        }
    }

    @RequestMapping(value = "/target/support", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> targetSupport(@RequestParam(value = "connection", required = false) String connection) {
        try {
            return ResponseUtils.responseSuccess(pipelineDatasourceService.getPipelineTargetSupport(connection));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Fdl_DPPipeline_Get_Target_Error", e);
        }
    }


}
