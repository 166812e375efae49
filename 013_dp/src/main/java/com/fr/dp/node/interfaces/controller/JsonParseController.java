/*
 * Converts a JSON string from the request body into a tree structure through the JSON convert
 * service and returns it. A conversion error is logged and returned under the JSON parse failure
 * key.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.application.JsonConvertService;
import com.fr.dp.node.domain.valueobject.JsonBean;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/fdl/dev/json/parse")
@LoginStatusChecker(tokenResource = TokenResource.COOKIE)
public class JsonParseController {

    @Autowired
    private JsonConvertService jsonConvertService;

    @PostMapping("/convert")
    public DPResponse<?> convertJsonToTree(@RequestBody JsonBean jsonBean) {
        try {
            // Only the json field of the bean is used; the whole conversion is delegated to the
            // service.
            return ResponseUtils.responseSuccess(jsonConvertService.convertJsonToTree(jsonBean.getJson()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Json_Parse_Convert_Error", e);
        }
    }
}
