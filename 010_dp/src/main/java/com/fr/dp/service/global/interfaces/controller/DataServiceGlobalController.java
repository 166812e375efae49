/*
 * Exposes the black and white IP list over HTTP under /fdl/service/global, with a GET to read it
 * and a POST to save it. Both handlers carry the same cookie login check and the
 * adminAuthorityEntityService authority entry, and both delegate to DataServiceGlobalService. Each
 * handler catches any exception, logs it and returns a failure response carrying an error key, so
 * the error does not reach the web layer.
 */
package com.fr.dp.service.global.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.global.application.service.DataServiceGlobalService;
import com.fr.dp.service.global.interfaces.dto.BlackWhiteListDTO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/fdl/service/global")
public class DataServiceGlobalController {

    @Autowired
    private DataServiceGlobalService globalService;

    @RequestMapping(value = "/blackWhiteList/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "adminAuthorityEntityService")
    public DPResponse<?> getBlackWhiteList() {
        try {
            // Before the first save the service returns the default DTO, so the client gets empty
            // lists rather than null.
            return ResponseUtils.responseSuccess(globalService.getBlackWhiteList());
        } catch (Exception e) {
            DPLogger.getLogger().error("get black white list failed!", e);
            return ResponseUtils.responseFail("FDL_DataService_Get_Black_White_List_Error", e);
        }
    }

    @RequestMapping(value = "/blackWhiteList/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "adminAuthorityEntityService")
    public DPResponse<?> saveBlackWhiteList(@RequestBody BlackWhiteListDTO dto) {
        try {
            // The JSON body is bound to BlackWhiteListDTO and passed on unchanged. No field is
            // checked here, so null lists reach the repository and the gateway as they are.
            globalService.saveBlackWhiteList(dto);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error("save black white list failed!", e);
            return ResponseUtils.responseFail("FDL_DataService_Save_Black_White_List_Error", e);
        }
    }

}
