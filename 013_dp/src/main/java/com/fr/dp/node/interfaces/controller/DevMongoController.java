/*
 * Answers Mongo questions for data development: it lists a connection's databases and collections,
 * finds fields that a collection's validator marks as not null, and fetches an input schema
 * through the preview service. The listing handlers look up the mongodb datasource by type on
 * every call and ask its client for the named connection. The schema handlers force the preview
 * type to REFRESH_INPUT_FIELDS before delegating to the injected preview service. Each handler
 * catches every exception and returns a failure response.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.ds.MongoDBDataSource;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bson.Document;

@Controller
@RequestMapping("/fdl/dev/mongo")
public class DevMongoController {

    @Autowired
    @Qualifier("dataDevPreviewService")
    private PreviewService dataDevPreviewService;

    /**
     * 获取某Mongo数据库下的所有库名
     */
    @RequestMapping(value = "/databases", method = RequestMethod.GET)
    @ResponseBody
    @ConnectionAuthorityEntry(targetIndex = 2)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getDatabases(HttpServletRequest req, HttpServletResponse res, @RequestParam("conn") String conn) {
        try {
            // Fetched per request rather than kept in a field. If the registry holds a different
            // type under "mongodb", the cast fails, and that failure ends up in the catch below.
            MongoDBDataSource datasource = (MongoDBDataSource) DatasourceService.INSTANCE.getDatasourceByDsType("mongodb");
            List<String> databases = datasource.getDPClient(conn).listDatabases();
            return ResponseUtils.responseSuccess(databases);
        } catch (Exception e) {
            // The exception is neither logged nor attached, so the client gets only the message
            // key.
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Executor_Mongo_List_Database_Error");
        }
    }

    /**
     * 获取某Mongo数据库下的所有集合名
     */
    @RequestMapping(value = "/collections", method = RequestMethod.GET)
    @ResponseBody
    @ConnectionAuthorityEntry(targetIndex = 2)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getCollections(HttpServletRequest req, HttpServletResponse res, @RequestParam("conn") String conn, @RequestParam("database") String database) {
        try {
            MongoDBDataSource datasource = (MongoDBDataSource) DatasourceService.INSTANCE.getDatasourceByDsType("mongodb");
            List<String> collections = datasource.getDPClient(conn).listCollections(database);
            return ResponseUtils.responseSuccess(collections);
        } catch (Exception e) {
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Executor_Mongo_List_Collection_Error");
        }
    }

    /**
     * 获取Mongo table的最新schema
     */
    @RequestMapping(value = "/column/get", method = RequestMethod.POST)
    @ResponseBody
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getColumns(HttpServletRequest req, HttpServletResponse res, @RequestBody PreviewEntityRequest previewEntityRequest) {
        try {
            // Creates the options map when it is absent, so the put below cannot throw a
            // NullPointerException.
            if (previewEntityRequest.getPreviewOptions() == null) {
                previewEntityRequest.setPreviewOptions(new HashMap<>());
            }
            // Overwrites any previewType sent by the client, so this endpoint always asks for a
            // refresh of input fields.
            previewEntityRequest.getPreviewOptions().put("previewType", PreviewType.REFRESH_INPUT_FIELDS.name());
            Object previewResult = dataDevPreviewService.preview(previewEntityRequest);
            return ResponseUtils.responseSuccess(previewResult);
        } catch (Exception e) {
            DPLogger.getLogger().error("get mongo columns failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Field_Fail", e);
        }
    }

    /**
     * 刷新Mongo table 的最新schema
     */
    @RequestMapping(value = "/column/refresh", method = RequestMethod.POST)
    @ResponseBody
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> refreshColumns(HttpServletRequest req, HttpServletResponse res, @RequestBody PreviewEntityRequest previewEntityRequest) {
        try {
            // Follows the same steps as getColumns; the two endpoints differ only in mapped path
            // and log message.
            if (previewEntityRequest.getPreviewOptions() == null) {
                previewEntityRequest.setPreviewOptions(new HashMap<>());
            }
            previewEntityRequest.getPreviewOptions().put("previewType", PreviewType.REFRESH_INPUT_FIELDS.name());
            Object previewResult = dataDevPreviewService.preview(previewEntityRequest);
            return ResponseUtils.responseSuccess(previewResult);
        } catch (Exception e) {
            DPLogger.getLogger().error("refresh mongo columns failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Field_Fail", e);
        }
    }

    /**
     * 获取集合非空字段
     */
    @RequestMapping(value = "/fields/notnull/get", method = RequestMethod.GET)
    @ResponseBody
    @ConnectionAuthorityEntry(targetIndex = 2)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getCollections(HttpServletRequest req, HttpServletResponse res, @RequestParam("conn") String conn,
                                        @RequestParam("database") String database, @RequestParam("collection") String collection) {
        try {
            MongoDBDataSource datasource = (MongoDBDataSource) DatasourceService.INSTANCE.getDatasourceByDsType("mongodb");
            DPMongoClient client = datasource.getDPClient(conn);
            // If the returned validation document is null, the forEach below throws a
            // NullPointerException and the handler returns the not-null error key.
            Document collectionValidation = client.getCollectionValidation(database, collection);
            List<String> notNullFields = new ArrayList<>();

            // Only top-level entries are inspected. For {"age": {"$ne": null}, "name": {"$type":
            // "string"}} the result is ["age"]; conditions nested under operators such as $and are
            // not found.
            collectionValidation.forEach((name, value) -> {
                // containsKey is needed because get also returns null for a missing key. Without
                // it, any sub-document lacking $ne would count as a not-null field.
                if (value instanceof Document && ((Document) value).containsKey("$ne") && ((Document) value).get("$ne") == null) {
                    notNullFields.add(name);
                }
            });

            return ResponseUtils.responseSuccess(notNullFields);
        } catch (Exception e) {
            return ResponseUtils.responseFail("FDL_DataDev_Executor_Mongo_Not_Null_Field_Error");
        }
    }
}
