/*
 * Serves the HTTP endpoints under /fdl/config that list, save and delete general configuration
 * records, and answers auto-create-table questions about case rules, mapping rules and usable
 * connections. Every handler is guarded by a cookie-based login check and passes the real work to
 * the injected GeneralConfigService. Each handler catches any exception, logs it and returns a
 * failure response carrying a message key; otherwise it wraps the service result in a success
 * response. The connection queries first resolve the current user id from the request, so their
 * results are specific to that user. The controller keeps no state other than the service.
 */
package com.fr.dp.general.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.general.application.services.GeneralConfigService;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.DeployStatusBean;
import com.fr.dp.general.domain.entities.bean.GeneralConfigBean;
import com.fr.dp.general.domain.entities.bean.QueryUsableConnectionBean;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

@Controller
@RequestMapping("/fdl/config")
public class GeneralConfigController {

    /**
     * Spring injects this shared service; it is the controller's only field and the target of
     * every handler.
     */
    @Autowired
    private GeneralConfigService generalConfigService;

    @RequestMapping(value = "/general_config/list", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAllGeneralConfig() {
        try {
            // Sorts by creation time ascending, with null times placed last, so times 5, null, 2
            // come back as 2, 5, null.
            List<GeneralConfigBean> sortedBeans = generalConfigService.getAllGeneralConfig()
                    .stream()
                    .sorted(Comparator.comparing(GeneralConfigBean::getCreateTime, Comparator.nullsLast(Comparator.naturalOrder())))
                    .collect(Collectors.toList());
            return ResponseUtils.responseSuccess(sortedBeans);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // This handler gives an empty message key, whereas the other handlers each name a
            // specific one.
            return ResponseUtils.responseFail("", e);
        }
    }

    @RequestMapping(value = "/general_config/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> saveGeneralConfig(@RequestBody GeneralConfigBean generalConfigBean) {
        try {
            GeneralConfigEntity generalConfigEntity = generalConfigService.saveGeneralConfigBean(generalConfigBean);
            Map<String, String> result = new HashMap<>();
            // Only the saved entity's id is returned, as {"id": ...}, so a client can refer to a
            // record it has just created.
            result.put("id", generalConfigEntity.getId());
            return ResponseUtils.responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Get_General_Config_Failed", e);
        }
    }

    /**
     * The id comes from the path segment, and deletion is mapped to POST rather than DELETE.
     */
    @RequestMapping(value = "/general_config/{generalConfigId}/delete", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> deleteGeneralConfig(@PathVariable("generalConfigId") String generalConfigId) {
        try {
            generalConfigService.deleteGeneralConfigBean(generalConfigId);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Delete_General_Config_Failed", e);
        }
    }

    @RequestMapping(value = "/auto_create_table/case", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAutoCreateTableRule(@RequestParam(value = "connectionName", required = true) String connectionName) {
        try {
            // connectionName is required, so Spring rejects the request before this code runs when
            // it is absent.
            return ResponseUtils.responseSuccess(generalConfigService.getCaseRuleByConnectionName(connectionName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Get_Auto_Create_Table_Case_Rule_Failed", e);
        }
    }

    @RequestMapping(value = "/auto_create_table/connections", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getUsableConnectionsForAutoCreateTableCase(HttpServletRequest request,
                                                                    @RequestParam(value = "generalConfigId",required = false) String generalConfigId,
                                                                    @RequestParam(value = "caseRule", required = true) String caseRule) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // CaseRule.valueOf throws IllegalArgumentException for any name that is not an exact
            // constant name, and the catch below turns that into a failure response;
            // generalConfigId is optional and may reach the service as null.
            return ResponseUtils.responseSuccess(generalConfigService.getUsableConnections(userId, generalConfigId, CaseRule.valueOf(caseRule)));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Get_Auto_Create_Table_Case_Usable_Connection_Failed", e);
        }
    }

    @RequestMapping(value = "/auto_create_table/mapping/connections", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getUsableConnectionsForAutoCreateTableMapping(HttpServletRequest request,
                                                                       @RequestBody QueryUsableConnectionBean bean) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // Uses the overload that takes a source datasource and a list of destination
            // connection names from the JSON body, filtered for the current user.
            return ResponseUtils.responseSuccess(generalConfigService.getUsableConnections(userId, bean.getSrcDatasource(), bean.getDstConnectionNames()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Get_Auto_Create_Table_Case_Usable_Connection_Failed", e);
        }
    }

    @RequestMapping(value = "/auto_create_table/mapping/rule", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getMappingRule(HttpServletRequest request,
                                        @RequestParam String srcDatasource,
                                        @RequestParam String dstConnectionName) {
        try {
            // Both parameters are required, and the lookup ignores the current user because the
            // request is not consulted.
            return ResponseUtils.responseSuccess(generalConfigService.getMappingRule(srcDatasource,dstConnectionName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Get_Auto_Create_Table_Case_Usable_Connection_Failed", e);
        }
    }

    // 部署界面获取部署状态
    @RequestMapping(value = "/deploy", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getDeployStatus(HttpServletRequest request) {
        try {
            // The status payload is whatever a freshly constructed DeployStatusBean holds; nothing
            // from the request affects it.
            return ResponseUtils.responseSuccess(new DeployStatusBean());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Get_Deploy_Status_Failed", e);
        }
    }


}
