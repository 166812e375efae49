/*
 * Answers a request for the sheet names of an Excel file reached through a named file connection.
 * The caller's rights on that connection are checked first, then a file client is opened from the
 * datasource type, and the target address is resolved from the request map. In folder mode the
 * address becomes the first matching Excel file. The service then reads the sheet names from a
 * stream supplied by the client. Any exception, including a failed permission check, is logged and
 * becomes a failure response.
 */
package com.fr.dp.node.interfaces.controller;

import com.solberix.utils.CollectionUtils;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.application.services.ConnectionAuthorityEntityService;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.connect.file.FileType;
import com.fr.dp.connect.file.filter.FileTypeFilter;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.rs.file.FileBean;
import com.fr.dp.datasource.rs.file.FileInputUtils;
import com.fr.dp.devwork.param.util.DevParamRenderUtil;
import com.fr.dp.devwork.work.param.DevParamEntity;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.file.FileInputReadType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.application.services.ExcelFileService;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/excel")
public class ExcelFileController {
    /**
     * Supplies the sheet-name extraction; it gets a stream supplier rather than a path, so it
     * never sees the connection itself.
     */
    @Autowired
    ExcelFileService excelFileService;
    @Autowired
    ConnectionAuthorityEntityService connectionAuthorityEntityService;

    /**
     * Expects the keys fromDatasourceType, fileConnectionName, readType and fileAddress in the
     * body, plus recursive in folder mode; paramEntity and conditionEntity are read as well.
     */
    @RequestMapping(value = "/sheetNames", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getSheetNames(HttpServletRequest request, HttpServletResponse response,
                                       @RequestBody Map<String, Object> conf) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            String datasourceType = (String) conf.get("fromDatasourceType");
            String fileConnectionName = (String) conf.get("fileConnectionName");
            // Checks only this one connection name; a refusal is thrown inside the outer try, so
            // it ends as the same failure response as any read error.
            if (!connectionAuthorityEntityService.checkAuth(userId, Collections.singletonList(fileConnectionName)).isAccept()) {
                throw FineDPException.asException(FDLAuthorityErrorCode.CHECK_AUTH_ERROR, String.format("Auth id: [%s]", fileConnectionName));
            }
            // The datasource type must resolve to an NRdbmsDatasource whose client is an
            // AbstractFileClient; otherwise the casts throw and a failure is returned.
            NRdbmsDatasource datasource = (NRdbmsDatasource) DatasourceType.INSTANCE.getDatasource(datasourceType);
            // The client is closed when this block exits, so address resolution and the sheet read
            // both run while it is open.
            try (AbstractFileClient client = (AbstractFileClient) datasource.getDPClient(fileConnectionName)) {
                String fileAddress = getTargetFileAddress(conf, client);
                // The stream is opened lazily through the supplier, and must be consumed before
                // the service returns, because the client closes right after.
                return ResponseUtils.responseSuccess(excelFileService.getSheetNames(() -> client.getFileInputStream(fileAddress, FileType.EXCEL)));
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_Sheet_Name_Error", e);
        }
    }

    /**
     * Turns the request's fileAddress into one concrete file path, rendering parameters first and,
     * in folder mode, choosing a file from the folder listing.
     */
    private String getTargetFileAddress(Map<String, Object> conf, AbstractFileClient client) {
        // Parameters come from paramEntity, with the whole request map passed as JSON; they are
        // used to render both the address and the condition.
        List<DPParam> dpParams = DevParamRenderUtil.getDPParams(JsonUtil.parseToObject(JsonUtil.toJsonString(conf.get("paramEntity")), DevParamEntity.class), JsonUtil.toJsonString(conf));
        DPConditionEntity condition = JsonUtil.parseToObject(JsonUtil.toJsonString(conf.get("conditionEntity")), DPConditionEntity.class);
        // With no conditionEntity the condition stays null and goes to the filtering step as it
        // is.
        if (condition != null) {
            condition = condition.renderParam(dpParams);
        }
        // readType is required: valueOf throws on a missing or unknown name, and the caller turns
        // that into a failure response.
        FileInputReadType readType = FileInputReadType.valueOf((String) conf.get("readType"));
        String fileAddress = ParamRenderUtil.renderParam((String) conf.get("fileAddress"), dpParams);
        if (readType == FileInputReadType.FOLDER) {
            //文件夹下的文件必须是同种文件,非同类型文件，进行过滤
            FileTypeFilter filter = new FileTypeFilter(FileType.EXCEL);
            // recursive must be present here; a missing value fails on unboxing. When true,
            // subfolders are listed as well; when false, only the top level is.
            List<FileBean> allFiles = (Boolean) conf.get("recursive") ? client.getAllFilesRecursively(fileAddress) : client.getFiles(fileAddress);
            // Example: a folder with a.xlsx, b.csv and a subfolder keeps only those entries the
            // Excel filter accepts, and the subfolder is dropped because it is a directory.
            List<FileBean> fileBeans = allFiles.stream().filter(file -> !file.isDirectory() && filter.isSatisfied(file.getFileName())).collect(Collectors.toList());
            // The condition narrows and orders the remaining files; only the first entry of the
            // result is used.
            List<String> sortedFiles = FileInputUtils.filterAndSorted(condition, fileBeans);
            // An empty result is an error rather than an empty sheet list, so the caller learns
            // that no file matched.
            if (CollectionUtils.isEmpty(sortedFiles)) {
                throw FineDPException.asException(FileInputErrorCode.NOT_EXIST_FILE_MEETING_CRITERIA);
            }
            fileAddress = sortedFiles.get(0);
        }
        return fileAddress;
    }
}
