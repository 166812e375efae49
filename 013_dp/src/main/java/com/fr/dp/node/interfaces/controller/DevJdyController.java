/*
 * Serves four POST endpoints that read app, entry and column listings through the datasource
 * registered under the type jdy. Each takes a ConnectionInfoBean body, fetches that datasource
 * from DatasourceService.INSTANCE, casts it to JdyDatasource and calls one lookup. The path
 * parameters form a drill-down: apps, then the entries of an app, then the columns of an entry.
 * Only the /app endpoint passes the whole bean; the others use just its connection name. Every
 * failure is logged and answered with an error key specific to its endpoint.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datasource.ds.JdyDatasource;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/jdy")
public class DevJdyController {

    @RequestMapping(value = "/app/config", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getJdyAppList(HttpServletRequest request, HttpServletResponse response,
                                       @RequestBody ConnectionInfoBean connectionBean) {
        try {
            // If the datasource registered as jdy is not a JdyDatasource, the cast throws
            // ClassCastException; a null result passes the cast and fails at the call. The catch
            // below turns both into a logged fail response.
            JdyDatasource jdyDatasource = (JdyDatasource) DatasourceService.INSTANCE.getDatasourceByDsType("jdy");
            // Only the connection name reaches getAppListFromConfig here, so the bean's other
            // fields play no part in this listing.
            return ResponseUtils.responseSuccess(jdyDatasource.getAppListFromConfig(connectionBean.getConnectionName()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Jdy_Apps_Error", e);
        }
    }

    @RequestMapping(value = "/app", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getJdyAppListFromJdy(HttpServletRequest request, HttpServletResponse response,
                                              @RequestBody ConnectionInfoBean connectionBean) {
        try {
            JdyDatasource jdyDatasource = (JdyDatasource) DatasourceService.INSTANCE.getDatasourceByDsType("jdy");
            // Hands over the whole bean, so any connection settings it carries reach getAppList,
            // unlike the listing above.
            return ResponseUtils.responseSuccess(jdyDatasource.getAppList(connectionBean));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Jdy_Api_Key_Error", e);
        }
    }

    @RequestMapping(value = "/entry/{appId}", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getJdyEntryList(HttpServletRequest request, HttpServletResponse response,
                                         @RequestBody ConnectionInfoBean connectionBean, @PathVariable String appId) {
        try {
            JdyDatasource jdyDatasource = (JdyDatasource) DatasourceService.INSTANCE.getDatasourceByDsType("jdy");
            // appId comes from the path; e.g. POST /fdl/dev/jdy/entry/a1 calls
            // getJdyEntryList(connectionName, "a1").
            return ResponseUtils.responseSuccess(jdyDatasource.getJdyEntryList(connectionBean.getConnectionName(), appId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Jdy_Entries_Error", e);
        }
    }

    @RequestMapping(value = "/entry/{appId}/{entryId}", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getJdyColumns(HttpServletRequest request, HttpServletResponse response,
                                       @RequestBody ConnectionInfoBean connectionBean,
                                       @PathVariable String appId, @PathVariable String entryId) {
        try {
            JdyDatasource jdyDatasource = (JdyDatasource) DatasourceService.INSTANCE.getDatasourceByDsType("jdy");
            // Both ids come from the path in order; e.g. /entry/a1/e2 gives appId a1 and entryId
            // e2.
            return ResponseUtils.responseSuccess(jdyDatasource.getJdyColumns(connectionBean.getConnectionName(), appId, entryId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Jdy_Columns_Error", e);
        }
    }

}
