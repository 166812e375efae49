/*
 * Backs the Elasticsearch parts of data development. One GET lists all indexes of a named
 * connection, and one POST refreshes input fields through the preview service. Both handlers log
 * failures and return a fixed message key without the exception.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datasource.ds.ElasticSearchDatasource;
import com.fr.dp.datasource.service.DatasourceService;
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
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/elasticsearch")
public class ElasticSearchController {

    @Autowired
    @Qualifier("dataDevPreviewService")
    private PreviewService dataDevPreviewService;

    @RequestMapping(value = "/index", method = RequestMethod.GET)
    @ResponseBody
    @ConnectionAuthorityEntry(targetIndex = 2)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAllIndex(HttpServletRequest req, HttpServletResponse res, @RequestParam("connectionName") String conn) {
        try {
            // Looked up by type on each request. A different type registered under "elasticsearch"
            // makes the cast fail, and that is caught like any client error.
            ElasticSearchDatasource ds = (ElasticSearchDatasource) DatasourceService.INSTANCE.getDatasourceByDsType("elasticsearch");
            List<String> index = ds.getDPClient(conn).getAllIndex();
            return ResponseUtils.responseSuccess(index);
        } catch (Exception e) {
            DPLogger.getLogger().error("get es all index error", e);
            return ResponseUtils.responseFail("FDL_DataDev_Executor_ES_Output_Index_Error");
        }
    }

    @RequestMapping(value = "/mapping/refresh", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> refresh(HttpServletRequest req, HttpServletResponse res, @RequestBody PreviewEntityRequest previewEntityRequest) {
        try {
            // Missing options are replaced with an empty map so the previewType entry can be
            // added.
            if (previewEntityRequest.getPreviewOptions() == null) {
                previewEntityRequest.setPreviewOptions(new HashMap<>());
            }
            // Any client-supplied previewType is replaced, so the preview service is always asked
            // to refresh input fields, as the Mongo schema handlers do.
            previewEntityRequest.getPreviewOptions().put("previewType", PreviewType.REFRESH_INPUT_FIELDS.name());
            Object previewResult = dataDevPreviewService.preview(previewEntityRequest);
            return ResponseUtils.responseSuccess(previewResult);
        } catch (Exception e) {
            DPLogger.getLogger().error("get es fields failed", e);
            // The exception is logged but not passed to the response, so the client sees only the
            // message key.
            return ResponseUtils.responseFail("FDL_DataDev_Executor_ES_Output_Fields_Error");
        }
    }
}
