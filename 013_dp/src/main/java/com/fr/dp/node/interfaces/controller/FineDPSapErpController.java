/*
 * Exposes SAP metadata lookups over HTTP. Four POST endpoints search RFC functions and return a
 * function's signature, input fields or output fields. One GET endpoint reports whether a table is
 * available. Each handler resolves a pooled connection by name through getConnection and asks it
 * one question. Login, entry authority and connection authority are declared through annotations
 * on every handler. Any exception becomes a failure response.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPSapErpConnection;
import com.fr.dp.node.interfaces.controller.request.FunctionSearchRequest;
import com.fr.dp.node.interfaces.controller.request.FunctionSignatureRequest;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev")
public class FineDPSapErpController {

    /**
     * Finds RFC functions on the connection named in the body by keyword; the request carries the
     * connection name and an optional keyword.
     */
    @RequestMapping(value = "/saprfc/functions/search", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 2)
    public DPResponse<?> searchFunctions(HttpServletRequest request, HttpServletResponse response, @RequestBody FunctionSearchRequest searchRequest) {
        try {
            DPSapErpConnection sapConnection = getConnection(searchRequest.getFromConnectionName());
            String keyword = searchRequest.getKeyword();
            // A missing keyword is sent as an empty string, so the search is never called with
            // null.
            return ResponseUtils.responseSuccess(sapConnection.searchFunctions(keyword == null ? "" : keyword));
        } catch (Exception e) {
            // Search failures use a specific error key; the other handlers here pass null instead.
            return ResponseUtils.responseFail("FDL_DataDev_Executor_Sap_RFC_Function_Not_Found_Error", e);
        }
    }

    /**
     * Returns the full signature bean for the named function; the input and output endpoints below
     * return only one side of it.
     */
    @RequestMapping(value = "/saprfc/functions/signature", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 2)
    public DPResponse<?> getFunctionSignature(HttpServletRequest request, HttpServletResponse response, @RequestBody FunctionSignatureRequest functionSignatureRequest) {
        try {
            DPSapErpConnection sapConnection = getConnection(functionSignatureRequest.getFromConnectionName());
            return ResponseUtils.responseSuccess(sapConnection.getFunctionSignatureBean(functionSignatureRequest.getFunctionName()));
        } catch (Exception e) {
            return ResponseUtils.responseFail(null, e);
        }
    }

    /**
     * Same request shape as the signature call, but it returns only the function's input fields.
     */
    @RequestMapping(value = "/saprfc/functions/input", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 2)
    public DPResponse<?> getFunctionInput(HttpServletRequest request, HttpServletResponse response, @RequestBody FunctionSignatureRequest functionSignatureRequest) {
        try {
            DPSapErpConnection sapConnection = getConnection(functionSignatureRequest.getFromConnectionName());
            return ResponseUtils.responseSuccess(sapConnection.getInputFields(functionSignatureRequest.getFunctionName()));
        } catch (Exception e) {
            return ResponseUtils.responseFail(null, e);
        }
    }

    /**
     * Returns the output fields of the named function, reusing the signature request type.
     */
    @RequestMapping(value = "/saprfc/functions/output", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 2)
    public DPResponse<?> getFunctionOutput(HttpServletRequest request, HttpServletResponse response, @RequestBody FunctionSignatureRequest functionSignatureRequest) {
        try {
            DPSapErpConnection sapConnection = getConnection(functionSignatureRequest.getFromConnectionName());
            return ResponseUtils.responseSuccess(sapConnection.getOutputFields(functionSignatureRequest.getFunctionName()));
        } catch (Exception e) {
            return ResponseUtils.responseFail(null, e);
        }
    }

    /**
     * This GET handler shares the Java name getFunctionOutput with the POST handler above as an
     * overload; dispatch follows the route, so the name has no effect.
     */
    @RequestMapping(value = "/saperp/table/available", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 2)
    public DPResponse<?> getFunctionOutput(HttpServletRequest request, HttpServletResponse response, @RequestParam String connectionName, @RequestParam String tableName) {
        try {
            DPSapErpConnection sapConnection = getConnection(connectionName);
            // The table name is echoed back with the flag, e.g. {"tableName": "T1", "available":
            // false}, so the caller can match replies to requests.
            Map<String, Object> m = new HashMap<>();
            m.put("tableName", tableName);
            m.put("available", sapConnection.isTableAvailable(tableName));
            return ResponseUtils.responseSuccess(m);
        } catch (Exception e) {
            return ResponseUtils.responseFail(null, e);
        }
    }

    /**
     * Every handler gets its connection here: it is looked up in the pool by name under the
     * "saprfc" type and cast, and a connection of another kind makes the cast throw.
     */
    private DPSapErpConnection getConnection(String connectionName) {
        return (DPSapErpConnection) DPConnectionPool.getNRdbmsConnection(connectionName, "saprfc");
    }
}
