/*
 * Serves the public-dataset catalog over HTTP: each of the four handlers requires a cookie login,
 * resolves the caller's user id from the request, checks that id's permission on the requested
 * connection, and only then delegates to the shared PublicDataService. The two POST handlers read
 * filters from a PublicDataFolderRequestBean body and turn its integer codes into enums; the two
 * GET handlers take a table id from the path and an optional connection name from the query. A
 * refused permission returns the authority error key, while any exception is logged and answered
 * with the catalog error key.
 */
package com.fr.dp.interfaces.controller;

import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.interfaces.domain.beans.PublicDataFolderRequestBean;
import com.fr.dp.interfaces.domain.valueobjects.DBMode;
import com.fr.dp.interfaces.domain.valueobjects.PublicDataPermission;
import com.fr.dp.interfaces.domain.valueobjects.PublicTableType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.publicdata.fdl.service.PublicDataService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.GetMapping;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;

@Controller
@RequestMapping("/fdl/dev/bi/public/data")
public class PublicDataCatalogController {

    /**
     * Injected service shared by all four handlers; every data lookup goes through it, and only
     * after the permission check passes.
     */
    @Autowired
    PublicDataService dataService;

    /**
     * get the root folder catalog of public dataset
     */
    @PostMapping(value = "/root")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPublicDatasetRootCatalog(@RequestBody PublicDataFolderRequestBean requestBean, HttpServletRequest httpServletRequest) {
        // The try also covers the user lookup, so a failure there is logged and returned as the
        // catalog error rather than escaping the handler.
        try {
            DecisionUserServiceProvider userService = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);
            // The variable holds the user's id from getId, and it is this id that both the
            // permission check and the service call receive.
            String username = userService.getUserByRequest(httpServletRequest).getId();

            // Checked before any data is read; a refusal returns the authority error key at once
            // and is not logged.
            if (!FDL2BiInterfaceAuthorize.hasConnectionPermission(username, requestBean.getConnectionName())) {
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Error");
            }
            // Integer codes become enums here; a body that omits type leaves 0, which
            // getPublicTableType maps to ALL, and an omitted dbMode stays -1, which parseType also
            // maps to ALL.
            PublicDataPermission publicDataPermission = PublicDataPermission.getPublicDataPermission(requestBean.getPermissionLevel());
            PublicTableType publicTableType = PublicTableType.getPublicTableType(requestBean.getType());
            DBMode dbMode = DBMode.parseType(requestBean.getDbMode());
            // Unlike the folder handler, no pack id is passed to the service here.
            return ResponseUtils.responseSuccess(dataService.getPublicDatasetRootCatalog(username, requestBean.getConnectionName(), publicDataPermission, publicTableType, dbMode));

        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // The exception goes into the failure response along with the message key, after being
            // logged with its stack trace.
            return ResponseUtils.responseFail("Dec-FDL_BI_Get_Catalog_Error", e);
        }
    }

    /**
     * get the catalog of public dataset
     */
    @PostMapping(value = "/folder/{packId}")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPublicDatasetCatalog(@PathVariable("packId") String packId, @RequestBody PublicDataFolderRequestBean requestBean, HttpServletRequest httpServletRequest) {
        try {
            DecisionUserServiceProvider userService = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);
            String username = userService.getUserByRequest(httpServletRequest).getId();

            if (!FDL2BiInterfaceAuthorize.hasConnectionPermission(username, requestBean.getConnectionName())) {
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Error");
            }
            // Same conversion as the root handler, so an unset type or dbMode again falls back to
            // ALL.
            PublicDataPermission publicDataPermission = PublicDataPermission.getPublicDataPermission(requestBean.getPermissionLevel());
            PublicTableType publicTableType = PublicTableType.getPublicTableType(requestBean.getType());
            DBMode dbMode = DBMode.parseType(requestBean.getDbMode());
            // The packId from the URL path is the only input that differs from the root handler;
            // the body filters are forwarded unchanged.
            return ResponseUtils.responseSuccess(dataService.getPublicDatasetCatalog(username, packId, requestBean.getConnectionName(), publicDataPermission, publicTableType, dbMode));

        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-FDL_BI_Get_Catalog_Error", e);
        }
    }

    /**
     * get the schema info of public dataset by repository id
     */
    @GetMapping(value = "/table/{tableId}")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPublicDatasetTableInfo(@RequestParam(required = false) String connectionName, @PathVariable("tableId") String repositoryId, HttpServletRequest httpServletRequest) {
        try {
            DecisionUserServiceProvider userService = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);
            String username = userService.getUserByRequest(httpServletRequest).getId();

            // connectionName is an optional query parameter, so it may be null here; it is handed
            // unchanged to both the permission check and the service.
            if (!FDL2BiInterfaceAuthorize.hasConnectionPermission(username, connectionName)) {
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Error");
            }
            // The path segment is named tableId but bound to repositoryId, which is what the
            // service receives to identify the table.
            return ResponseUtils.responseSuccess(dataService.getPubicDataTableInfo(repositoryId, connectionName));

        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-FDL_BI_Get_Catalog_Error", e);
        }
    }


    /**
     * get statement and params of public dataset by repository id
     */
    @GetMapping(value = "/table/config/info/{tableId}")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPublicDatasetTableConfigInfo(@PathVariable("tableId") String repositoryId, @RequestParam(required = false) String connectionName, HttpServletRequest httpServletRequest) {
        try {
            DecisionUserServiceProvider userService = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);
            String username = userService.getUserByRequest(httpServletRequest).getId();

            if (!FDL2BiInterfaceAuthorize.hasConnectionPermission(username, connectionName)) {
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Error");
            }
            // Returns whatever getDBTableConnectionInfo produces for the path id and connection
            // name; the handler adds nothing to it.
            return ResponseUtils.responseSuccess(dataService.getDBTableConnectionInfo(repositoryId, connectionName));

        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-FDL_BI_Get_Catalog_Error", e);
        }
    }

}
