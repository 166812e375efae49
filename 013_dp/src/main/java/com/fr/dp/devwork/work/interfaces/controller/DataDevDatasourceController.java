/*
 * Serves the data-development datasource HTTP API under /fdl/dev/datasource. Handlers take one of
 * two routes. Preview-style endpoints stamp a previewType into the request's preview options and
 * hand the request to the qualified PreviewService. Metadata and DDL endpoints pass their
 * parameters straight to ConnectionService. Each handler catches any exception and turns it into a
 * failure DPResponse carrying a message key, so service errors come back as response bodies
 * instead of propagating. Handlers share no state beyond the two injected services.
 */
package com.fr.dp.devwork.work.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.application.services.ConnectionService;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.field.DBFieldTransferBean;
import com.fr.dp.devwork.partition.ColumnType;
import com.fr.dp.devwork.preview.PreviewEntityRequest;
import com.fr.dp.devwork.preview.service.PreviewService;
import com.fr.dp.devwork.work.interfaces.dto.CreateTableManuallyDTO;
import com.fr.dp.devwork.work.interfaces.dto.FieldDdlExecuteDTO;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.GetMapping;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

@Controller
@RequestMapping("/fdl/dev/datasource")
public class DataDevDatasourceController {

    /**
     * Selects the bean named dataDevPreviewService. The endpoints that call it differ only in the
     * previewType they stamp into the options, or in what the request body already carries.
     */
    @Autowired
    @Qualifier("dataDevPreviewService")
    private PreviewService previewService;

    @Autowired
    private ConnectionService connectionService;

    /**
     * Tags the request as an input-data preview unless the client already named a previewType,
     * then returns the service result unchanged.
     */
    @RequestMapping(value = "/preview", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPreviewData(HttpServletRequest request,
                                        @RequestBody PreviewEntityRequest previewEntityRequest) {
        try {
            addPreviewMode(previewEntityRequest, PreviewType.INPUT_DATA_PREVIEW);
            Object previewResult = previewService.preview(previewEntityRequest);
            return ResponseUtils.responseSuccess(previewResult);
        } catch (Exception e) {
            DPLogger.getLogger().error("get preview data failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Data_Preview_Error", e);
        }
    }

    /**
     * Sets a default previewType without overriding one the client sent. With null options, a new
     * map holding only previewType is attached. With a previewType that is null or an empty
     * string, the default goes into the existing map. Otherwise the client's value stays. Example:
     * options {"previewType":""} on /preview become {"previewType": INPUT_DATA_PREVIEW}. The
     * default is stored as the enum constant, not as its name.
     */
    private void addPreviewMode(PreviewEntityRequest previewEntityRequest, PreviewType previewType) {
        if (previewEntityRequest.getPreviewOptions() == null) {
            Map<String, Object> previewOptions = new HashMap<>();
            previewOptions.put("previewType", previewType);
            previewEntityRequest.setPreviewOptions(previewOptions);
        } else if (StringUtils.isEmpty((String) previewEntityRequest.getPreviewOptions().get("previewType"))) {
            previewEntityRequest.getPreviewOptions().put("previewType", previewType);
        }
    }

    /**
     * Same flow as /preview, with PARAM_PREVIEW as the default type.
     */
    @RequestMapping(value = "/param/preview", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getParamPreviewData(HttpServletRequest request, @RequestBody PreviewEntityRequest entity) {
        try {
            addPreviewMode(entity, PreviewType.PARAM_PREVIEW);
            return ResponseUtils.responseSuccess(previewService.preview(entity));
        } catch (Exception e) {
            DPLogger.getLogger().error("get preview data failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Data_Preview_Error", e);
        }
    }

    /**
     * All three parameters are optional and are passed on as given, null included. targetIndex 0
     * points ConnectionAuthorityEntry at the first parameter, the connection name.
     */
    @RequestMapping(value = "/schema/tables", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTables(@RequestParam(value = "connection", required = false) String connection,
                                   @RequestParam(value = "database", required = false) String database,
                                   @RequestParam(value = "schema", required = false) String schema) {
        try {
            return ResponseUtils.responseSuccess(connectionService.getTables(connection, database, schema));
        } catch (Exception e) {
            DPLogger.getLogger().error("get tables failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Tables_Error", e);
        }
    }

    /**
     * Differs from /schema/tables only in the service call. Both use the same failure key, so a
     * client cannot tell from the key which listing failed.
     */
    @RequestMapping(value = "/schema/tableViews", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTablesAndViews(@RequestParam(value = "connection", required = false) String connection,
                                           @RequestParam(value = "database", required = false) String database,
                                           @RequestParam(value = "schema", required = false) String schema) {
        try {
            return ResponseUtils.responseSuccess(connectionService.getTablesAndViews(connection, database, schema));
        } catch (Exception e) {
            DPLogger.getLogger().error("get tables failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Tables_Error", e);
        }
    }

    /**
     * Lists procedures for the optional connection, database and schema, and reports failure under
     * its own procedures key.
     */
    @RequestMapping(value = "/schema/procedures", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getProcedures(@RequestParam(value = "connection", required = false) String connection,
                                       @RequestParam(value = "database", required = false) String database,
                                       @RequestParam(value = "schema", required = false) String schema) {
        try {
            return ResponseUtils.responseSuccess(connectionService.getProcedures(connection, database, schema));
        } catch (Exception e) {
            DPLogger.getLogger().error("get procedures failed", e);
            return ResponseUtils.responseFail("FDL_DataDev_Datasource_Procedures_Error", e);
        }
    }

    /**
     * Adds an optional procedure name to the three location parameters and returns whatever
     * ConnectionService reports for that procedure.
     */
    @RequestMapping(value = "/procedure/info", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getProcedureInfo(@RequestParam(value = "connection", required = false) String connection,
                                          @RequestParam(value = "database", required = false) String database,
                                          @RequestParam(value = "schema", required = false) String schema,
                                          @RequestParam(value = "procedure", required = false) String procedure) {
        try {
            return ResponseUtils.responseSuccess(connectionService.getProcedureInfo(
                    connection,
                    database,
                    schema,
                    procedure));
        } catch (Exception e) {
            DPLogger.getLogger().error("get procedure info failed", e);
            return ResponseUtils.responseFail("FDL_DataDev_Datasource_Procedure_Info_Error", e);
        }
    }

    /**
     * The service result is cast to DBFieldTransferBean. If either its origin or its target side
     * is null, the handler sends a failure with no exception attached instead of returning a
     * partial mapping.
     */
    @RequestMapping(value = "/field/refresh", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> refreshFieldTransfer(HttpServletRequest request, @RequestBody PreviewEntityRequest requestEntity) {
        try {
            addPreviewMode(requestEntity, PreviewType.FIELD_TRANSFER);
            DBFieldTransferBean sqlTransferBean = (DBFieldTransferBean) previewService.preview(requestEntity);
            if (sqlTransferBean.getOrigin() == null || sqlTransferBean.getTarget() == null) {
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Get_Field_Trans_Error");
            }
            return ResponseUtils.responseSuccess(sqlTransferBean);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Get_Field_Trans_Error", e);
        }
    }

    /**
     * A null service result is treated as failure, and so is any thrown exception. Both cases use
     * the same message key.
     */
    @RequestMapping(value = "/field/target", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTargetFields(HttpServletRequest request, @RequestBody PreviewEntityRequest requestEntity) {
        try {
            addPreviewMode(requestEntity, PreviewType.TARGET_FIELDS);
            Object targetSqlFields = previewService.preview(requestEntity);
            if (targetSqlFields == null) {
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Get_Target_Field_Error");
            }
            return ResponseUtils.responseSuccess(targetSqlFields);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Get_Target_Field_Error", e);
        }
    }

    /**
     * Returns the generated create-table statement. Unlike its neighbours, this handler's catch
     * block does not log the exception before building the failure response.
     */
    @RequestMapping(value = "/create/sql", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getCreateTableSql(HttpServletRequest request, @RequestBody PreviewEntityRequest requestBean) {
        try {
            addPreviewMode(requestBean, PreviewType.CREATE_SQL);
            Object createSql = this.previewService.preview(requestBean);
            return ResponseUtils.responseSuccess(createSql);
        } catch (Exception e) {
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Get_Create_Sql_Error", e);
        }
    }

    /**
     * Same null check and failure key pattern as /field/target, with SOURCE_FIELDS as the default
     * type.
     */
    @RequestMapping(value = "/field/source", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getSourceFields(HttpServletRequest request, @RequestBody PreviewEntityRequest requestEntity) {
        try {
            addPreviewMode(requestEntity, PreviewType.SOURCE_FIELDS);
            Object targetSqlFields = previewService.preview(requestEntity);
            if (targetSqlFields == null) {
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Get_Source_Field_Error");
            }
            return ResponseUtils.responseSuccess(targetSqlFields);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Get_Source_Field_Error", e);
        }
    }

    /**
     * Uses the SOURCE_FIELD_VALUES_CHECK type but shares the /field/source failure key, so both
     * endpoints fail under one message.
     */
    @RequestMapping(value = "/field/source/check", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> checkAndGetSourceFields(HttpServletRequest request, @RequestBody PreviewEntityRequest requestEntity) {
        try {
            addPreviewMode(requestEntity, PreviewType.SOURCE_FIELD_VALUES_CHECK);
            Object tergetSqlFields = previewService.preview(requestEntity);
            if (tergetSqlFields == null) {
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Get_Source_Field_Error");
            }
            return ResponseUtils.responseSuccess(tergetSqlFields);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Get_Source_Field_Error", e);
        }
    }

    /**
     * Converts the posted ColumnType array into a map from name to dialect type name.
     * HashMap::putAll only merges partial maps in parallel streams. Example: [{name:"id",
     * dialect:"INT"}, {name:"dt", dialect:"DATE"}] becomes {"id":"INT","dt":"DATE"}. A repeated
     * name keeps the later entry. The connection name is passed to the failure message as an
     * argument.
     */
    @PostMapping("/column/supported/partitioned")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> supportedPartitionedColumns(@RequestParam("connection") String connection,
                                                     @RequestBody ColumnType[] columnTypes) {
        try {
            return ResponseUtils.responseSuccess(connectionService.supportedPartitionedColumns(connection,
                    Arrays.stream(columnTypes).collect(HashMap::new,
                            (map, type) -> map.put(type.getName(), type.getDialectTypeName()),
                            HashMap::putAll)
            ));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Datasource_Partition_Not_Supported", e, connection);
        }
    }

    /**
     * Here the first parameter is the DTO, so targetIndex 0 points the authority annotation at the
     * DTO rather than at a plain connection string. The client's SQL runs against the connection
     * named in the DTO, with the database, schema and table wrapped into a DBTable. The failure
     * carries an empty key, so only the exception describes the error.
     */
    @PostMapping("/table/create/manually")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> createTableManually(@RequestBody
                                             CreateTableManuallyDTO manuallyDTO) {
        try {

            DBTable dbTable = DBTable.ofDBTable(manuallyDTO.getDatabase(), manuallyDTO.getSchema(), manuallyDTO.getTable());
            return ResponseUtils.responseSuccess(connectionService.executeCreateTableSql(manuallyDTO.getConnection(), dbTable, manuallyDTO.getSql()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail(StringUtils.EMPTY, e);
        }
    }

    /**
     * All four parameters are required. The failure response carries the exception message itself
     * as its text, with no message key and no exception object.
     */
    @GetMapping("/table/comment/get")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTableComment(@RequestParam("connection") String connection,
                                         @RequestParam("database") String database,
                                         @RequestParam("schema") String schema,
                                         @RequestParam("table") String table) {
        try {
            return ResponseUtils.responseSuccess(
                    connectionService.getTableComment(connection, database, schema, table));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail(e.getMessage());
        }
    }

    /**
     * Same parameters and error handling as /table/comment/get. The result is the object type
     * reported by ConnectionService.
     */
    @GetMapping("/table/type/get")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTableType(@RequestParam("connection") String connection,
                                      @RequestParam("database") String database,
                                      @RequestParam("schema") String schema,
                                      @RequestParam("table") String table) {
        try {
            return ResponseUtils.responseSuccess(
                    connectionService.getObjectType(connection, database, schema, table));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail(e.getMessage());
        }
    }

    /**
     * No previewType is stamped here, so the request body's own options must select field change
     * records.
     */
    @RequestMapping(value = "/field/modifies", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getModifiedFields(@RequestBody PreviewEntityRequest requestEntity) {
        try {
            return ResponseUtils.responseSuccess(previewService.preview(requestEntity));
        } catch (Exception e) {
            DPLogger.getLogger().error("Failed to get field change record", e);
            return ResponseUtils.responseFail("FDL_DataDev_DDL_Change_Modifies_Get_Error", e);
        }
    }

    /**
     * As with /field/modifies, the previewType must come from the client's options; the result is
     * the DDL text produced by the preview service.
     */
    @RequestMapping(value = "/field/modify/sql", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getModifySql(@RequestBody PreviewEntityRequest requestEntity) {
        try {
            return ResponseUtils.responseSuccess(previewService.preview(requestEntity));
        } catch (Exception e) {
            DPLogger.getLogger().error("Failed to get ddl sql", e);
            return ResponseUtils.responseFail("FDL_DataDev_DDL_Change_Modify_Sql_Get_Error", e);
        }
    }

    /**
     * The client's options again choose the preview. Only the failure key differs from the two
     * endpoints above.
     */
    @RequestMapping(value = "/field/target/types", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTargetTypes(@RequestBody PreviewEntityRequest requestEntity) {
        try {
            return ResponseUtils.responseSuccess(previewService.preview(requestEntity));
        } catch (Exception e) {
            DPLogger.getLogger().error("Failed to get target types", e);
            return ResponseUtils.responseFail("FDL_DataDev_DDL_Target_Types_Get_Error", e);
        }
    }

    /**
     * Runs the client-supplied DDL text on the named connection. The database, schema and table
     * names are wrapped into a DBTable for the service call, and targetIndex 0 points the
     * authority annotation at the DTO.
     */
    @RequestMapping(value = "/field/modify/execute", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> executeModifySql(@RequestBody FieldDdlExecuteDTO ddlExecuteDTO) {
        try {
            return ResponseUtils.responseSuccess(connectionService.executeDdlSql(
                    ddlExecuteDTO.getConnectionName(),
                    ddlExecuteDTO.getSqlText(),
                    DBTable.ofDBTable(ddlExecuteDTO.getDatabaseName(),
                            ddlExecuteDTO.getSchemaName(),
                            ddlExecuteDTO.getTableName())));
        } catch (Exception e) {
            DPLogger.getLogger().error("Failed to execute ddl sql", e);
            return ResponseUtils.responseFail("FDL_DataDev_DDL_Change_Sql_Execute_Error", e);
        }
    }

    /**
     * Resolves a datasource from the path's dsType through the DatasourceService singleton rather
     * than an injected bean, and returns all of its mapping fields. Any failure, including in the
     * lookup, is reported under one key.
     */
    @RequestMapping(value = "/field/all/{dsType}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAllFields(HttpServletRequest request, @PathVariable String dsType) {
        try {
            DPDatasource ds = DatasourceService.INSTANCE.getDatasourceByDsType(dsType);
            return ResponseUtils.responseSuccess(ds.getAllMappingFields());
        } catch (Exception e) {
            DPLogger.getLogger().error("Failed to get datasource fields", e);
            return ResponseUtils.responseFail("FDL_DataDev_Datasource_Fields_Error", e);
        }
    }

}
