/*
 * Single endpoint under /fdl/conn/jdy that accepts an SSL certificate upload for a named
 * connection. The whole servlet request goes to JdyConnService.uploadFile together with the file
 * name and connection name, so the service reads the uploaded content itself. Success returns an
 * empty success response, and any exception is logged and reported under an upload-failed key.
 */
package com.fr.dp.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.application.service.JdyConnService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;

@Controller
@RequestMapping("/fdl/conn/jdy")
public class JdyConnController {
    @Autowired
    private JdyConnService jdyConnService;

    @RequestMapping(value = "/ssl/cert/upload", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> uploadSSLCertificate(HttpServletRequest request, @RequestParam(value = "filename") String filename,
                                              @RequestParam(value = "connName") String connName) {
        try {
            // filename and connName are both required query parameters, so Spring rejects a
            // request missing either one before this call.
            jdyConnService.uploadFile(request, filename, connName);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Datasource_SSL_Certificate_File_Upload_Failed", e);
        }
    }
}
