/*
 * Serves the data-development file endpoints under /fdl/dev/local/file. GET handlers return a
 * server folder tree, a connection's file tree filtered by type and suffix, a connection's folder
 * tree, or a connection's path. The two POST handlers store or override an uploaded file for a
 * named connection. Every handler delegates to LocalFileService and wraps either the result or the
 * caught exception in a response object. Read handlers declare access rules through annotations,
 * while upload and override call the two private checks, module first and then connection, before
 * touching the service.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.application.services.AuthorityEntityService;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.connect.file.filter.FileFilterFactory;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.controller.decision.DECResponse;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.application.services.LocalFileService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/local/file")
public class DevLocalFileController {

    @Autowired
    private LocalFileService localFileService;

    /**
     * Used by hasNotModuleAuth; the qualifier string matches the serviceName given in the
     * AuthorityEntry annotations below.
     */
    @Autowired
    @Qualifier("dataDevEntryAuthorityService")
    private AuthorityEntityService dataDevEntryAuthorityService;

    /**
     * Used by hasNotConnectionAuth with a one-element list holding the connection name.
     */
    @Autowired
    @Qualifier("connectionAuthorityEntityService")
    private AuthorityEntityService connectionAuthorityEntityService;

    /**
     * @return 返回服务器端文件夹树
     */
    @RequestMapping(value = "folder/tree", method = RequestMethod.GET)
    @ResponseBody
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getLocalFileTree(HttpServletRequest request, HttpServletResponse response) {
        // Shares its Java name with the overload mapped to tree; Spring routes between them by
        // mapped path, not by parameter list.
        try {
            return ResponseUtils.responseSuccess(localFileService.getLocalFolderTree());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // The failure is logged with its stack trace and returned as a failure response
            // carrying the message key and the exception, instead of being propagated to the
            // framework.
            return ResponseUtils.responseFail("FDL_DataDev_Get_Folder_Tree_Error", e);
        }
    }

    /**
     * @return 返回某连接下文件树
     */
    @RequestMapping(value = "tree", method = RequestMethod.GET)
    @ResponseBody
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 2)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getLocalFileTree(HttpServletRequest request, HttpServletResponse response, @RequestParam("connectionName") String connectionName,
                                          @RequestParam("fileType") String fileType, @RequestParam("readType") String readType, @RequestParam("supportedSuffixes") String supportedSuffixes) {
        try {
            // The filter is built per request from fileType, readType and the supportedSuffixes
            // string, so an exception from the factory lands in the same catch as a service error.
            return ResponseUtils.responseSuccess(localFileService.getLocalFileTree(connectionName, FileFilterFactory.createFileFilter(fileType, readType, supportedSuffixes)));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_File_Tree_Error", e);
        }
    }

    /**
     * targetIndex 2 lines up with connectionName, the third parameter after request and response;
     * adding or reordering parameters would shift that position.
     */
    @RequestMapping(value = "folders", method = RequestMethod.GET)
    @ResponseBody
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 2)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getLocalFileFolder(HttpServletRequest request, HttpServletResponse response, @RequestParam("connectionName") String connectionName) {

        try {
            return ResponseUtils.responseSuccess(localFileService.getLocalFileFolderTree(connectionName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_File_Tree_Error", e);
        }
    }

    @RequestMapping(value = "path", method = RequestMethod.GET)
    @ResponseBody
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 2)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getConnectionPath(HttpServletRequest request, HttpServletResponse response, @RequestParam("connectionName") String connectionName) {
        try {
            return ResponseUtils.responseSuccess(localFileService.getConnectionPath(connectionName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_Connection_Path_Error", e);
        }
    }

    /**
     * 上传文件
     */
    @ResponseBody
    @RequestMapping(value = "upload", method = RequestMethod.POST)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DECResponse<?> uploadFile(HttpServletRequest request, HttpServletResponse response,
                                     @RequestParam("connectionName") String connectionName, @RequestParam("filename") String fileName) {
        try {
            // The check short-circuits: when module access is refused, the connection is not
            // checked. Either check may throw, and that exception becomes a 400 in the catch
            // rather than the 500 used for a refused check.
            if (hasNotModuleAuth(request) || hasNotConnectionAuth(request, connectionName)) {
                return ResponseUtils.decResponseFail(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Dec-Plugin_Prep_Authority_Error");
            }
            // The raw request is handed over together with the connection and file name, and the
            // service's return value becomes the success payload.
            return ResponseUtils.decResponseSuccess(localFileService.uploadFile(request, connectionName, fileName));
        } catch (Exception e) {
            // Unlike the GET handlers, nothing is logged here, and the client receives only the
            // exception message.
            return ResponseUtils.decResponseFail(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        }
    }

    /**
     * 覆盖文件
     */
    @ResponseBody
    @RequestMapping(value = "upload/override", method = RequestMethod.POST)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DECResponse<?> override(HttpServletRequest request, HttpServletResponse response,
                                   @RequestParam("connectionName") String connectionName, @RequestParam("filename") String fileName) {
        try {
            if (hasNotModuleAuth(request) || hasNotConnectionAuth(request, connectionName)) {
                return ResponseUtils.decResponseFail(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Dec-Plugin_Prep_Authority_Error");
            }
            // Uses the same guard and error mapping as uploadFile; only the service call differs.
            return ResponseUtils.decResponseSuccess(localFileService.overrideFile(request, connectionName, fileName));
        } catch (Exception e) {
            return ResponseUtils.decResponseFail(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        }
    }

    /**
     * Resolves the user from the request and calls checkAuth with an empty target list, so no
     * object is named. Returns true when the result is not accepted.
     */
    private boolean hasNotModuleAuth(HttpServletRequest req) throws Exception {
        String userId = AuthUtils.getUserIdFromRequest(req);
        return !dataDevEntryAuthorityService.checkAuth(userId, new ArrayList<>()).isAccept();
    }

    /**
     * Works like the module check but passes a single-element list with the connection name, for
     * example ["conn_a"].
     */
    private boolean hasNotConnectionAuth(HttpServletRequest req, String connection) throws Exception {
        String userId = AuthUtils.getUserIdFromRequest(req);
        return !connectionAuthorityEntityService.checkAuth(userId, Arrays.asList(connection)).isAccept();
    }
}
