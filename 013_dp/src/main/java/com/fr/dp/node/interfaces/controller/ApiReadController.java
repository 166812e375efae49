/*
 * Serves a POST endpoint that reuses the general preview service to fetch API header keys. The
 * request body is changed in place so that its preview options name the API_HEADER_KEY preview
 * type. It is then handed to PreviewService.preview, and the result goes back as a success
 * response. Failures are logged and answered with a fixed error key.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.devwork.preview.PreviewEntityRequest;
import com.fr.dp.devwork.preview.service.PreviewService;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

@Controller
@RequestMapping("/fdl/dev/api/read")
public class ApiReadController {
    @Autowired
    private PreviewService previewService;

    @RequestMapping(value = "/header/keys", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getHeaderKeys(HttpServletRequest request, @RequestBody PreviewEntityRequest previewEntityRequest) {
        try {
            // The options map may be absent from the request body, so an empty map is installed
            // first; without it the put below would throw a NullPointerException.
            if (previewEntityRequest.getPreviewOptions() == null) {
                previewEntityRequest.setPreviewOptions(new HashMap<>());
            }
            // Overwrites any previewType the client sent, so this endpoint always asks the service
            // for header keys.
            previewEntityRequest.getPreviewOptions().put("previewType", PreviewType.API_HEADER_KEY.name());
            Object previewResult = previewService.preview(previewEntityRequest);
            return ResponseUtils.responseSuccess(previewResult);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Api_Read_Get_Header_Key_Error", e);
        }
    }
}
