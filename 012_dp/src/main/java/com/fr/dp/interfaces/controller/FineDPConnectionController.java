/*
 * Web endpoints under /fdl/dev/conn for listing data connections and reading table metadata. Each
 * handler gets its data from ConnectionService, or from DatasourceService and a per-type facade,
 * and wraps it with ResponseUtils.responseSuccess. Any caught failure becomes responseFail with a
 * message key, so errors reach the client as a response body. Listing endpoints filter by the
 * current user read from the request, while single-connection endpoints instead carry a connection
 * authority annotation.
 */
package com.fr.dp.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.application.services.ConnectionService;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionConfDTO;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.TableType;
import com.fr.dp.datasource.facade.DatasourceFacade;
import com.fr.dp.datasource.facade.DatasourceFacades;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.domain.valueobject.DPConnectionBean;
import com.fr.dp.domain.valueobject.TableRequestBean;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 获得数据连接用于数据处理
 */
@Controller
@RequestMapping("/fdl/dev/conn")
public class FineDPConnectionController {
    /**
     * Injected by Spring; the listing, info, schema, attribute and field endpoints delegate to it,
     * while the table type, supported type, distribution and partition endpoints go straight to
     * DatasourceService.
     */
    @Autowired
    private ConnectionService connectionService;

    /**
     * Lists the current user's connections of one database type taken from the path; the login
     * checker is marked not required here, unlike most endpoints in this class.
     */
    @RequestMapping(value = "/fr/get/{dbType}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE, required = false)
    public DPResponse<?> getFrDatabasesByType(HttpServletRequest request, @PathVariable String dbType) {
        try {
            // The user id read from the request is passed on so the service can limit the list to
            // that user.
            String userId = UserService.getInstance().getCurrentUserId(request);
            List<DPConnectionBean> dpConnections = connectionService.getDPConnections(dbType, userId);
            return ResponseUtils.responseSuccess(dpConnections);
        } catch (Exception e) {
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Conn_Get_Error", e);
        }
    }

    /**
     * 取所有数据连接列表
     */
    @RequestMapping(value = "/fr/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getFrDatabases(HttpServletRequest request) {
        try {
            // Same listing as the typed endpoint, but login is required and errors are logged
            // before the failure response is built.
            String userId = UserService.getInstance().getCurrentUserId(request);
            List<DPConnectionBean> dpConnections = connectionService.getDPConnections("", userId); //dbType传空串，查询全部
            return ResponseUtils.responseSuccess(dpConnections);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Conn_Get_Error", e);
        }
    }

    /**
     * 获取jdbc数据库连接配置, 即数据连接
     */
    @RequestMapping(value = "/datasource/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getDatasourceTypes(HttpServletRequest request) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // Returns whatever getDataSources yields for the current user, under a failure key
            // distinct from the connection listing.
            return ResponseUtils.responseSuccess(connectionService.getDataSources(userId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Conn_Get_Datasource_Type_Error", e);
        }
    }


    /**
     * 获得数据连接的连接信息, 即根据connectionName 筛出该connectionName下的 dbName ,address 等内容
     *
     * @param connectionName: 数据连接名称
     */
    @RequestMapping(value = "/info", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getConnectionInfo(@RequestParam String connectionName) {
        try {
            // Only the connection name is passed on; the per-user filtering used by the listings
            // is not applied in this method itself.
            return ResponseUtils.responseSuccess(connectionService.getConnectionInfo(connectionName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Conn_Get_Error", e);
        }
    }

    /**
     * 获取所选数据连接下可用的模式
     *
     * @param connectionName: 数据连接名称
     */
    @RequestMapping(value = "/datasource/schemas", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getSchemas(@RequestParam String connectionName) {
        try {
            // Catches Throwable rather than Exception, so errors as well as exceptions raised
            // while reading schemas become an FDL_Datasource_Connection_Failed response.
            return ResponseUtils.responseSuccess(connectionService.getSchemas(connectionName));
        } catch (Throwable throwable) {
            DPLogger.getLogger().error(throwable.getMessage(), throwable);
            return ResponseUtils.responseFail("FDL_Datasource_Connection_Failed", throwable);
        }
    }

    /**
     * 单个表获取表属性列表，表字段列表，表类型
     */
    @RequestMapping(value = "/table/attributes", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTableAttributes(@RequestBody TableRequestBean tableRequestBean) {
        try {
            // Builds a DBTable from the request's database, schema and table names and passes it
            // with the connection name and the requested table type; the bean's values are passed
            // on as given, without checks here.
            return ResponseUtils.responseSuccess(
                    connectionService.getTableAttributes(tableRequestBean.getConnectionName(),
                            DBTable.ofDBTable(
                                    tableRequestBean.getDatabaseName(),
                                    tableRequestBean.getSchemaName(),
                                    tableRequestBean.getTableName()),
                            tableRequestBean.getTableType()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Conn_Get_Error", e);
        }
    }

    /**
     * Takes a list of data source types in the body and returns the user's connections grouped by
     * type as a map; like the single-type endpoint, login is not required and failures are not
     * logged.
     */
    @RequestMapping(value = "/fr/getByTypes", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE, required = false)
    public DPResponse<?> getFrDatabasesByTypeList(HttpServletRequest request, @RequestBody List<String> dsTypeList) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            Map<String, List<DPConnectionBean>> dpConnectionsMap = connectionService.getDPConnectionsMap(dsTypeList, userId);
            return ResponseUtils.responseSuccess(dpConnectionsMap);
        } catch (Exception e) {
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Conn_Get_Error", e);
        }
    }

    /**
     * Reads connection, database, schema and table as required query parameters rather than a
     * request body; Spring rejects a request that lacks any of them before this method runs.
     */
    @RequestMapping(value = "/table/fields", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTableFields(@RequestParam String connectionName,
                                              @RequestParam String database,
                                              @RequestParam String schema,
                                              @RequestParam String tableName) {
        try {
            return ResponseUtils.responseSuccess(
                    connectionService.getTableFields(connectionName, database, schema, tableName));
        } catch (Throwable throwable) {
            DPLogger.getLogger().error(throwable.getMessage(), throwable);
            // Unlike the other endpoints, the failure message here is a literal English sentence
            // rather than a message key.
            return ResponseUtils.responseFail("Failed to get table fields", throwable);
        }
    }

    @RequestMapping(value = "/table/type", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTableType(@RequestBody TableRequestBean requestBean) {
        try {
            // The connection name serves both as the lookup name for the RDBMS datasource and as
            // the first argument of getTableType; an exception from either call ends in the
            // failure response.
            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(requestBean.getConnectionName());
            TableType tableType = datasource.getTableType(requestBean.getConnectionName(),
                    DBTable.ofDBTable(requestBean.getDatabaseName(), requestBean.getSchemaName(), requestBean.getTableName()));
            return ResponseUtils.responseSuccess(tableType);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_DataType_Error", e);
        }
    }

    @RequestMapping(value = "/support/table/type", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getSupportedTableType(@RequestParam String connName) {
        try {
            // Resolves the datasource's type string first, then the facade registered for that
            // type, which lists the table types the named connection supports; the parameter here
            // is connName, not connectionName.
            String dsType = DatasourceService.INSTANCE.getDatasourceByDbName(connName).dsType();
            DatasourceFacade datasourceFacade = DatasourceFacades.getInstance().getFacade(dsType);
            List<String> supportTableType = datasourceFacade.getSupportTableType(connName);
            return ResponseUtils.responseSuccess(supportTableType);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_DataType_Error", e);
        }
    }

    @RequestMapping(value = "/table/conf/distribution/get", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTableDistributeConfig(@RequestBody TableRequestBean requestBean) {
        try {
            // Uses the same datasource lookup and DBTable building as the table type endpoint,
            // returning the distribution configuration as the datasource gives it.
            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(requestBean.getConnectionName());
            return ResponseUtils.responseSuccess(datasource
                    .getTableDistributeConfig(requestBean.getConnectionName(),
                            DBTable.ofDBTable(
                                    requestBean.getDatabaseName(),
                                    requestBean.getSchemaName(),
                                    requestBean.getTableName())));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_Table_Distribution_Policy_Error", e);
        }
    }

    @RequestMapping(value = "/table/conf/partition/get", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTablePartitionConf(@RequestBody TableRequestBean requestBean) {
        try {
            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(requestBean.getConnectionName());
            // The partition configuration is wrapped in a PartitionConfDTO before it is returned,
            // unlike the distribution endpoint, which returns its result directly.
            return ResponseUtils.responseSuccess(new PartitionConfDTO(datasource
                    .getTablePartitionConfig(requestBean.getConnectionName(),
                            DBTable.ofDBTable(
                                    requestBean.getDatabaseName(),
                                    requestBean.getSchemaName(),
                                    requestBean.getTableName()))));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_Table_Partition_Conf_Error", e);
        }
    }
}
