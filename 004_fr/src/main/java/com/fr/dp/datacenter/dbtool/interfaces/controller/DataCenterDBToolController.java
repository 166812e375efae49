/*
 * HTTP endpoints under /fdl/datacenter/db that run a database action, cancel one by id, and
 * generate template SQL. Every handler needs cookie login and the
 * dataCenterDBManagementAuthorityService authority, both declared by annotation. Each handler
 * catches every Throwable and returns a fail response, so no exception leaves it. To run an
 * action, the handler reads the user id from the request, checks that connection, builds the
 * action from the DTO and has the service execute it.
 */
package com.fr.dp.datacenter.dbtool.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.dp.datacenter.dbtool.application.action.ExecuteDBAction;
import com.fr.dp.datacenter.dbtool.application.services.DataCenterDBToolService;
import com.fr.dp.datacenter.dbtool.application.services.DataCenterSQLGenerateService;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolException;
import com.fr.dp.datacenter.dbtool.interfaces.dto.DBActionCancelDTO;
import com.fr.dp.datacenter.dbtool.interfaces.dto.DBActionDTO;
import com.fr.dp.datacenter.dbtool.interfaces.dto.SQLGenerateDTO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;

/**
 * 数据中心数据库工具接口
 */
@Controller
@RequestMapping("/fdl/datacenter/db")
public class DataCenterDBToolController {

    @Autowired
    private DataCenterDBToolService dbToolService;

    @Autowired
    private DataCenterSQLGenerateService sqlGenerateService;

    /**
     * 执行数据库操作
     */
    @RequestMapping(value = "/action", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    public DPResponse<?> executeAction(HttpServletRequest request, @RequestBody DBActionDTO action) {
        try {
            // The connection check comes before the action is built, so a user without access to
            // the connection fails before any action object exists.
            String userId = AuthUtils.getUserIdFromRequest(request);
            dbToolService.checkAuthority(userId, action.getConnection());
            AbstractDBAction dbAction = action.createAction();
            // ExecuteDBAction instances are refused here with AUTHORITY_ERROR and never reach the
            // service. Other action types are executed and their result is returned.
            if (dbAction instanceof ExecuteDBAction) {
                throw FineDPException.asException(DataCenterDBToolErrorCode.AUTHORITY_ERROR);
            } else {
                return ResponseUtils.responseSuccess(dbToolService.executeDBAction(dbAction));
            }
        } catch (DataCenterDBToolException e) {
            DPResponse<String> res = ResponseUtils.responseFail("FDL_DataCenter_DBM_Action_Failed", e);
            res.setTips(e.getErrorMessage());
            return res;
        } catch (Throwable e) {
            DPLogger.getLogger().error("Execute db action error: " + action, e);
            return ResponseUtils.responseFail("FDL_DataCenter_DBM_Action_Failed", e);
        }
    }

    /**
     * 取消数据库操作
     */
    @RequestMapping(value = "/action/cancel", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    public DPResponse<?> cancelAction(@RequestBody DBActionCancelDTO cancelDTO) {
        try {
            dbToolService.cancelDBAction(cancelDTO.getActionId());
            return ResponseUtils.responseSuccess();
        } catch (Throwable e) {
            DPLogger.getLogger().error("Cancel db action error with actionId: " + cancelDTO.getActionId(), e);
            return ResponseUtils.responseFail("FDL_DataCenter_DBM_Action_Cancel_Failed", e);
        }
    }

    /**
     * 根据传入的模板类型生成SQL语句
     */
    @RequestMapping(value = "/generate", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> generateSQLStatement(@RequestBody SQLGenerateDTO generate) {
        try {
            // An unregistered or null template type makes the service throw. The catch below logs
            // that error and returns a fail response.
            return ResponseUtils.responseSuccess(sqlGenerateService.generateSQL(generate));
        } catch (Throwable e) {
            DPLogger.getLogger().error("Generate sql error: " + generate, e);
            return ResponseUtils.responseFail("FDL_DataCenter_DBM_SQL_Generate_Failed", e);
        }
    }
}
