/*
 * Serves a GET download endpoint under /fdl/service/doc/word/download that checks the login cookie
 * and the catalog authority for the requested appId, then has the document service write the Word
 * file for that app straight into the servlet response. On success the method returns null, so
 * nothing is added after the streamed file. On any exception the error is logged and a failure
 * response is returned in its place.
 */
package com.fr.dp.document.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.document.application.service.DataServiceDocumentService;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/service/doc")
public class DataServiceDocumentController {

    @Autowired
    private DataServiceDocumentService dataServiceDocumentService;


    @RequestMapping(value = "/word/download",method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataServiceAppCatalogAuthService", targetIndex = 1)
    public DPResponse<?> export(HttpServletResponse response, @RequestParam("appId") String appId) {
        try {
            // The service writes the document into response itself, so no body is returned
            // once that call completes without throwing.
            dataServiceDocumentService.exportWordDoc(appId, response);
            return null;
        } catch (Exception e) {
            DPLogger.getLogger().error("preview error", e);
            // The service may already have written part of the file before it threw, so this
            // failure body is not guaranteed to be the only content sent.
            return ResponseUtils.responseFail("preview error", e);
        }
    }
}
