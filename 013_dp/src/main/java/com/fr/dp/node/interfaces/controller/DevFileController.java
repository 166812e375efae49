/*
 * Lists files on a named connection through two GET endpoints. Each takes a connection name, a
 * path and a comma-separated suffix list, and builds a FileSuffixFilter from the split suffixes.
 * All three values go to FileService, one endpoint through getFiles and the other through
 * getExpandFiles. Each endpoint logs failures and returns its own fixed error key.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.connect.file.filter.FileSuffixFilter;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.application.services.FileService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/file")
public class DevFileController {
    @Autowired
    private FileService fileService;

    /**
     * In both endpoints, ConnectionAuthorityEntry targetIndex 2 is the position of connectionName
     * in the parameter list, after request at 0 and response at 1. Reordering or inserting
     * parameters would shift what the annotation points at.
     */
    @RequestMapping(value = "files", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 2)
    public DPResponse<?> getFiles(HttpServletRequest request, HttpServletResponse response,
                                  @RequestParam("connectionName") String connectionName,
                                  @RequestParam("path") String path,
                                  @RequestParam("supportedSuffixes") String suffixes) {
        try {
            // String.split drops trailing empty strings but keeps inner ones: "csv,xlsx" gives
            // [csv, xlsx], "csv," gives [csv], and "csv,,xlsx" gives [csv, "", xlsx].
            return ResponseUtils.responseSuccess(fileService.getFiles(connectionName, path, new FileSuffixFilter(suffixes.split(","))));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_Files_Error", e);
        }
    }

    @RequestMapping(value = "expand/files", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 2)
    public DPResponse<?> getExpandFiles(HttpServletRequest request, HttpServletResponse response,
                                        @RequestParam("connectionName") String connectionName,
                                        @RequestParam("path") String path,
                                        @RequestParam("supportedSuffixes") String suffixes) {
        try {
            // Uses the same suffix splitting as getFiles; only the FileService method differs.
            return ResponseUtils.responseSuccess(fileService.getExpandFiles(connectionName, path, new FileSuffixFilter(suffixes.split(","))));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_Expand_Files_Error", e);
        }
    }

}
