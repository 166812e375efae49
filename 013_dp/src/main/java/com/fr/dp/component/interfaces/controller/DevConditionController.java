/*
 * Exposes one POST endpoint, guarded by a cookie-token login check, that turns a condition entity
 * posted as a JSON body into its display string through the entity's toString.
 */
package com.fr.dp.component.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/work")
public class DevConditionController {

    @RequestMapping(value = "/condition/translate", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getConditionString(HttpServletRequest request, HttpServletResponse response,
                                            @RequestBody DPConditionEntity conditionEntity) {
        // Any exception raised while building the string is logged with its stack trace and
        // returned as a failure response under the condition-string error key, so it does not
        // propagate out of the handler.
        try {
            return ResponseUtils.responseSuccess(conditionEntity.toString());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Condition_String_Error", e);
        }
    }
}
