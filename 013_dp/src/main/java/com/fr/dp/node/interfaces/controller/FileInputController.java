/*
 * Serves field refresh for file input nodes by passing the incoming preview request to the data
 * development preview service. Before delegating, it makes sure the preview options map exists and
 * sets its previewType entry to REFRESH_INPUT_FIELDS, so the service handles the call as a field
 * refresh. The preview result goes back wrapped in a success response. Errors are logged and
 * reported under the field-fetch failure key.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.devwork.preview.PreviewEntityRequest;
import com.fr.dp.devwork.preview.service.PreviewService;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/column")
public class FileInputController {

    /**
     * The qualifier selects the data development preview service by bean name.
     */
    @Autowired
    @Qualifier("dataDevPreviewService")
    private PreviewService dataDevPreviewService;

    @RequestMapping(value = "/file/get", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getExcelColumns(HttpServletRequest request, HttpServletResponse response, @RequestBody PreviewEntityRequest previewEntityRequest) throws Exception {
        try {
            // A body without previewOptions gets an empty map here, so the put below cannot fail
            // on null.
            if (previewEntityRequest.getPreviewOptions() == null) {
                previewEntityRequest.setPreviewOptions(new HashMap<>());
            }
            // Overwrites any previewType the caller sent, so this endpoint always requests a field
            // refresh.
            previewEntityRequest.getPreviewOptions().put("previewType", PreviewType.REFRESH_INPUT_FIELDS.name());
            Object previewResult = dataDevPreviewService.preview(previewEntityRequest);
            return ResponseUtils.responseSuccess(previewResult);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Field_Fail", e);
        }
    }

}
