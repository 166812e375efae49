/*
 * Exposes one GET endpoint that reports the type version for a named MaxCompute connection. It
 * uses a datasource looked up once, when the controller instance is built.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.MaxComputeDatasource;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/fdl/dev/maxcompute")
public class DevMaxComputeController {

    /**
     * Looked up from the DatasourceType registry under "odps" at construction. If the registry
     * returns another type, the cast throws ClassCastException and the controller cannot be
     * created.
     */
    private MaxComputeDatasource maxComputeDatasource = (MaxComputeDatasource) DatasourceType.INSTANCE.getDatasource("odps");

    /**
     * 获取MaxCompute类型
     */
    @RequestMapping(value = "/typeVersion", method = RequestMethod.GET)
    @ResponseBody
    @ConnectionAuthorityEntry(targetIndex = 0)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTypeVersion(@RequestParam("connection") String connection) {
        try {
            return ResponseUtils.responseSuccess(maxComputeDatasource.getTypeVersion(connection));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Errors are logged, then turned into a failure response that passes an empty argument
            // array for the message key.
            return ResponseUtils.responseFail("Dec-Plugin_Prep_MaxCompute_Get_DataTypeVersion_Error", e, new String[0]);
        }
    }

}
