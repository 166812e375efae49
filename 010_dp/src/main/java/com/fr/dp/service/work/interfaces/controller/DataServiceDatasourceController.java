/*
 * Serves data-service pages under /fdl/service/ds. It lists the data source types that can be
 * published, lists the current user's connections of one type, and previews rows from a SQL query
 * or a dataset. Both preview endpoints build a DataSourceExecutor and turn the request's
 * name/value maps into GatewayParam objects. They then call getPreviewBean, which validates the
 * parameters, reads the whole result set and packs the rows and column metadata into a
 * SqlPreviewBean. Every endpoint needs a login cookie, and failures are logged and returned as
 * failed DPResponse values instead of being thrown.
 */
package com.fr.dp.service.work.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.application.services.ConnectionService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.application.services.AuthorityEntityService;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datasource.ds.plugin.RdbmsDatasourceProvider;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.domain.valueobject.DPConnectionBean;
import com.fr.dp.domain.valueobject.DataSourceBean;
import com.fr.dp.gateway.core.handler.pre.param.GatewayParam;
import com.fr.dp.gateway.core.handler.pre.param.ParamCheckUtil;
import com.fr.dp.log.DPLogger;
import com.fr.dp.param.DPParam;
import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.dp.service.instance.domain.executor.DataSetDataSourceExecutor;
import com.fr.dp.service.instance.domain.executor.DataSourceExecutor;
import com.fr.dp.service.instance.domain.executor.RdbmsDataSourceExecutor;
import com.fr.dp.service.work.domain.dataobject.DataSourceType;
import com.fr.dp.service.work.interfaces.dto.NRdbmsPreviewDTO;
import com.fr.dp.service.work.interfaces.dto.SqlPreviewDTO;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取数据源类型、连接及预览等接口
 *
 */
@Controller
@RequestMapping("/fdl/service/ds")
public class DataServiceDatasourceController {
    /**
     * Supplies the per-user type set and connection lists that the first two endpoints filter on.
     */
    @Autowired
    private ConnectionService connectionService;

    /**
     * The qualifier selects the connection-scoped authority service, which nRdbmsPreview calls
     * directly.
     */
    @Autowired
    @Qualifier("connectionAuthorityEntityService")
    private AuthorityEntityService connectionAuthorityEntityService;

    /**
     * Builds a map from type name to DataSourceBean in two passes: first the plugin providers that
     * allow publishing, then the built-in DataSourceType values that allow publishing and that the
     * user has. LinkedHashMap keeps insertion order, and if a name appears in both passes the
     * later put replaces the plugin bean but keeps its first position.
     */
    @RequestMapping(value = "/dsTypes/publish", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getDsTypes(HttpServletRequest request, HttpServletResponse response) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            Set<String> dsTypes = connectionService.getDsTypes(userId);
            Map<String, DataSourceBean> dsMap = new LinkedHashMap<>();
            // The plugin pass does not look at the user's type set, so every publish-enabled
            // provider is listed for every user.
            Set<RdbmsDatasourceProvider> datasourceProviders = ExtraFdlClassManager.getInstance().getArray("RdbmsDatasourceProvider");
            datasourceProviders.stream().filter(RdbmsDatasourceProvider::publishAvailable)
                    .forEach(ds -> {
                        // The key is the provider's dsType, and the value wraps that type's
                        // datasource with the flag set to true.
                        DataSourceBean bean = dsMap.put(ds.dsType(), new DataSourceBean(DatasourceService.INSTANCE.getDatasourceByDsType(ds.dsType()), true));
                    });

            Arrays.stream(DataSourceType.values()).filter(DataSourceType::isPublishAvailable)
                    .filter(t -> {
                        // Greenplum is offered if the user has greenplum or gpload, so a user
                        // whose only type is gpload still gets a greenplum entry.
                        if (DataSourceType.greenplum == t) {
                            return dsTypes.contains(DataSourceType.greenplum.name()) || dsTypes.contains("gpload");
                        }
                        return dsTypes.contains(t.name());
                    })
                    .forEach(ds -> {
                        DataSourceBean bean = dsMap.put(ds.name(), new DataSourceBean(DatasourceService.INSTANCE.getDatasourceByDsType(ds.name()), true));
                    });
            return ResponseUtils.responseSuccess(dsMap);
        } catch (Exception e) {
            DPLogger.getLogger().error("get datasource types error", e);
            return ResponseUtils.responseFail("get datasource types error", e);
        }
    }

    /**
     * Returns the user's connections of the given type, and for greenplum the gpload connections
     * are added too, matching the greenplum rule in getDsTypes.
     */
    @RequestMapping(value = "/conn/{dsType}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getConns(HttpServletRequest request, HttpServletResponse response,
                                  @PathVariable("dsType") String dsType) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            List<DPConnectionBean> dpConnections = connectionService.getDPConnections(dsType, userId);
            if (DataSourceType.greenplum.name().equals(dsType)) {
                // addAll changes the list returned for dsType in place, so this only works when
                // getDPConnections returns a mutable list.
                dpConnections.addAll(connectionService.getDPConnections("gpload", userId));
            }
            return ResponseUtils.responseSuccess(dpConnections);
        } catch (Exception e) {
            DPLogger.getLogger().error("get connections error", e);
            return ResponseUtils.responseFail("get connections error", e);
        }
    }

    @RequestMapping(value = "/sql/preview", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> sqlPreview(@RequestBody SqlPreviewDTO previewDTO) {
        try {
            // The executor is built from the DTO's type, connection name and database config
            // before the parameters are converted.
            RdbmsDataSourceExecutor executor = new RdbmsDataSourceExecutor(previewDTO.getDsType(), previewDTO.getConnName(), previewDTO.getDataBaseConfig());
            // Each map supplies its name and value entries, and a map that lacks either key passes
            // null for that entry to GatewayParam.of.
            List<GatewayParam> params = previewDTO.getParams().stream()
                    .map(p -> GatewayParam.of(p.get("name"), p.get("value")))
                    .collect(Collectors.toList());
            return ResponseUtils.responseSuccess(getPreviewBean(executor, params));
        } catch (Exception e) {
            DPLogger.getLogger().error("preview error", e);
            return ResponseUtils.responseFail("preview error", e);
        }
    }

    /**
     * A dataset read over a named connection needs the user's authority on that connection, as
     * in the SQL preview. A dataset read without a connection needs none.
     */
    @RequestMapping(value = "/dataset/preview", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> nRdbmsPreview(HttpServletRequest request, HttpServletResponse response,
                                       @RequestBody NRdbmsPreviewDTO previewDTO) {
        try {
            // The cast throws ClassCastException if connectionName is not a String, and the catch
            // below turns that into a failed response.
            String connectionName = (String) previewDTO.getPreviewParams().get("connectionName");
            // A null or empty connection name skips the check. Otherwise the user taken from the
            // request must be accepted for that one connection.
            if (StringUtils.isNotEmpty(connectionName) && !connectionAuthorityEntityService.checkAuth(
                    AuthUtils.getUserIdFromRequest(request), Collections.singletonList(connectionName)).isAccept()) {
                // A denial returns only this message key and logs nothing, unlike the catch
                // branch.
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Error");
            }
            // The connection name passed here is read from the same previewParams entry that was
            // checked above, so the executor uses the connection that was authorized.
            DataSetDataSourceExecutor executor = new DataSetDataSourceExecutor(previewDTO.getDsType(),
                    (String) previewDTO.getPreviewParams().get("datasetName"),
                    (String) previewDTO.getPreviewParams().get("connectionName")
            );
            List<GatewayParam> params = previewDTO.getParams().stream()
                    .map(p -> GatewayParam.of(p.get("name"), p.get("value")))
                    .collect(Collectors.toList());
            return ResponseUtils.responseSuccess(getPreviewBean(executor, params));
        } catch (Exception e) {
            DPLogger.getLogger().error("preview error", e);
            return ResponseUtils.responseFail("preview error", e);
        }
    }


    /**
     * Every parameter is validated before the executor is asked for data. Each GatewayParam is
     * cast to DPParam, all rows are collected into memory, and then the rows and the column
     * metadata are converted for the preview.
     */
    private SqlPreviewBean getPreviewBean(DataSourceExecutor executor, List<GatewayParam> params) throws IOException {
        params.forEach(ParamCheckUtil::validateParamValue);
        List<DPParam> paramList = params.stream().map(p -> (DPParam) p).collect(Collectors.toList());
        SqlPreviewBean previewBean = new SqlPreviewBean();
        List<Record> records = new ArrayList<>();
        // Try-with-resources closes the result set even when reading or converting throws. The
        // metadata is read inside the block, while the result set is still open.
        try (DPResultSet<Column, Record> resultSet = executor.preview(paramList)) {
            while (resultSet.next()) {
                Record row = resultSet.getRow();
                records.add(row);
            }
            previewBean.setData(PreviewUtils.recordsToPreview(records));
            previewBean.setFields(PreviewUtils.toPreviewSqlFieldBeans(
                    resultSet.getMetaColumns(),
                    new PreviewTypeFunction()
            ));
        }
        // An IOException from preview or close does not reach this line; it propagates to the
        // calling endpoint's catch.
        return previewBean;
    }
}
