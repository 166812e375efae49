/*
 * Exposes one GET endpoint that returns the function signatures held by the SparkFunctionContext
 * singleton. It sits behind a cookie login check and the dataDevEntryAuthorityService authority
 * entry.
 */
package com.fr.dp.node.interfaces.comtroller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.etl.spark.udf.extend.SparkFunctionContext;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/function")
public class FunctionController {

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getFunctions(HttpServletRequest request, HttpServletResponse response) {
        try {
            // The signatures are read from the singleton on every request; the controller keeps no
            // copy of its own.
            return ResponseUtils.responseSuccess(SparkFunctionContext.INSTANCE.getFunctionSigns());
        } catch (Exception e) {
            // Any exception becomes a fail response carrying the exception's own message; unlike
            // the other controllers here, nothing is logged.
            return ResponseUtils.responseFail(e.getMessage(), e);
        }
    }
}
