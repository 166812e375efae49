/*
 * Serves GET v5/fdl/integrated, which reports whether FDL is integrated according to the default
 * adapter service. Its login checker is set with required false.
 */
package com.solberix.web.action.v5;

import com.solberix.api.fdl.service.service.FineFDLAdapterService;
import com.solberix.api.fdl.service.service.FineFDLAdapterServiceFactory;
import com.solberix.foundation.api.reponse.FineRespond;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("v5/fdl")
public class FineFDLAction {

    /**
     * Obtained once when the controller is constructed and reused by every request.
     */
    private final FineFDLAdapterService fdlAdapterService = FineFDLAdapterServiceFactory.getDefaultService();

    @ResponseBody
    @RequestMapping(value = "integrated", method = RequestMethod.GET)
    @LoginStatusChecker(required = false)
    public FineRespond isIntegrated() throws Exception{
        try {
            return FineRespond.success(fdlAdapterService.isIntegrated());
        } catch (Exception e) {
            // Any failure from the service becomes a fail response carrying the exception message.
            return FineRespond.fail("", e.getMessage());
        }
    }
}
