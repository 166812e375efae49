/*
 * Serves HTTP endpoints that take a WSDL from a URL or from a .wsdl file uploaded earlier into the
 * wsdlTemp folder. They list its operation names and turn one chosen operation into a SOAP POST
 * request template. The file flow needs file/upload first: it strips the multipart framing from
 * the request body and writes the bytes under wsdlTemp, and the two file endpoints then read that
 * same path. Every file name goes through checkFileName before a path is built. Errors are
 * returned as a fail DPResponse, except a rejected file name on the two GET file endpoints, which
 * is thrown.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.base.core.IgnoreBytesInputStream;
import com.fr.base.core.ParseResult;
import com.fr.base.core.PostParseUtils;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.SecurityErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.PathUtil;
import com.fr.general.CommonIOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.xml.wsdl.WsdlImporter;
import com.fr.xml.wsdl.WsdlOperation;
import com.fr.xml.wsdl.WsdlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/wsdl")
public class WebserviceParserController {
    /**
     * Together with BOUNDARY_END, forms the closing multipart delimiter that getByteFromRequest
     * keeps out of the saved file.
     */
    private static final byte[] NEW_LINE_BYTES = new byte[]{'\r', '\n'};
    private static final byte[] BOUNDARY_END = new byte[]{'-', '-'};
    private static final String WSDL_FILE_SUFFIX = ".wsdl";
    /**
     * Relative folder shared by the upload and both file endpoints; the file name is joined onto
     * it, so the name uploaded must match the name later queried.
     */
    private static final String wsdlTemp = CommonUtils.pathJoin("assets", "dp_temp/wsdl_temp");

    @RequestMapping(value = "url/operations", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getOperationsFromUrl(HttpServletRequest request, HttpServletResponse response, @RequestParam("wsdlUrl") String wsdlUrl) {

        try {
            String xmlContent = WsdlUtils.getWsdlContentFromUrl(wsdlUrl);
            List<String> operations = WsdlImporter.getOperations(xmlContent);

            return ResponseUtils.responseSuccess(operations);
        } catch (IOException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Wsdl_Url_Error", new FuzzyException(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Wsdl_Url_Error")));
        } catch (Exception e) {
            return ResponseUtils.responseFail("FDL_DataDev_Wsdl_Content_Illegal", e);
        }

    }

    @RequestMapping(value = "url/requestContent", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getRequestContentFromUrl(HttpServletRequest request, HttpServletResponse response, @RequestParam("operation") String operation, @RequestParam("wsdlUrl") String wsdlUrl) {


        try {
            String xmlContent = WsdlUtils.getWsdlContentFromUrl(wsdlUrl);
            // The WSDL URL is passed as the third argument; the file variant passes the local path
            // in the same place.
            WsdlOperation wsdlOperation = WsdlImporter.getOperation(operation, xmlContent, wsdlUrl);

            return ResponseUtils.responseSuccess(getWebServiceResult(wsdlOperation));
        } catch (IOException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Wsdl_Url_Error", new FuzzyException(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Wsdl_Url_Error")));
        } catch (Exception e) {
            return ResponseUtils.responseFail("FDL_DataDev_Wsdl_Content_Illegal", e);
        }
    }


    @RequestMapping(value = "file/operations", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getOperationsFromFile(HttpServletRequest request, HttpServletResponse response, @RequestParam("filename") String filename) {
        // Runs before the try block, so a rejected name propagates as an exception instead of
        // becoming a fail response.
        checkFileName(filename);
        List<String> operations = null;
        String path = CommonUtils.pathJoin(wsdlTemp, filename);

        try {
            String xmlContent = WsdlUtils.getWsdlContentFromFile(path);
            operations = WsdlImporter.getOperations(xmlContent);
            return ResponseUtils.responseSuccess(operations);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Wsdl_Content_Illegal", e);
        }

    }

    @RequestMapping(value = "file/requestContent", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getRequestContentFromFile(HttpServletRequest request, HttpServletResponse response, @RequestParam("operation") String operation, @RequestParam("filename") String filename) {
        // As in getOperationsFromFile, a bad name is thrown out of the method rather than turned
        // into a DPResponse.
        checkFileName(filename);
        String path = CommonUtils.pathJoin(wsdlTemp, filename);

        try {

            String xmlContent = WsdlUtils.getWsdlContentFromFile(path);
            WsdlOperation wsdlOperation = WsdlImporter.getOperation(operation, xmlContent, path);

            return ResponseUtils.responseSuccess(getWebServiceResult(wsdlOperation));
        } catch (Exception e) {
            // Unlike the other file endpoint, failures here are returned without being logged.
            return ResponseUtils.responseFail("FDL_DataDev_Wsdl_Content_Illegal", e);
        }

    }

    @RequestMapping(value = "file/upload", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> uploadWsdlFile(HttpServletRequest request, HttpServletResponse response, @RequestParam("filename") String filename) {
        try {
            // Called inside the try, so a bad name or a read error comes back as an upload-error
            // response instead of propagating.
            checkFileName(filename);
            byte[] data = getByteFromRequest(request);
            ResourceIOUtils.write(CommonUtils.pathJoin(wsdlTemp, filename), data);

            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Wsdl_Upload_Error", e);
        }
    }

    /**
     * Returns the uploaded file bytes from a multipart POST body. PostParseUtils.parse reads from
     * the stream first, and whatever the stream still yields afterwards is read to its end through
     * a filter given the closing boundary. A read failure is rethrown unchecked. A null parse
     * result gives an empty array, which the upload then writes as an empty file.
     */
    private byte[] getByteFromRequest(HttpServletRequest req) {
        InputStream inputStream = null;
        ParseResult parseResult = null;
        String encoding = req.getCharacterEncoding();

        try {
            inputStream = req.getInputStream();
            parseResult = PostParseUtils.parse(inputStream, encoding);
        } catch (IOException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
        if (parseResult != null) {
            // closing multipart boundary ("\r\n" + boundary + "--") to be skipped from the file content
            byte[] bytes = ArrayUtils.addAll(
                    ArrayUtils.addAll(NEW_LINE_BYTES, parseResult.getBoundary().getBytes()),
                    BOUNDARY_END
            );
            // For a boundary of abc, bytes holds \r\nabc--, seven bytes in total; getBytes()
            // encodes the boundary with the platform default charset.
            if (inputStream != null) {
                InputStream fileDecorator = new IgnoreBytesInputStream(inputStream, bytes);
                return CommonIOUtils.inputStream2Bytes(fileDecorator);
            }
        }

        return new byte[0];
    }

    /**
     * Builds the template returned to the client for one operation. It is a POST to the
     * operation's post URL with Content-Type and SOAPAction headers, an empty parameter list, and
     * the operation's body XML as an XML body. The whole Configuration is then returned as a map
     * via getMap(".").
     */
    private Map<String, Object> getWebServiceResult(WsdlOperation wsdlOperation) {

        Configuration configuration = Configuration.newDefault();

        configuration.set("protocol", "POST");
        configuration.set("url", wsdlOperation.getPostUrl());
        // Each header is a two-entry map with name and value keys, built by getParamMap.
        List<Map> headers = new ArrayList<Map>();
        headers.add(getParamMap("Content-Type", wsdlOperation.getContentType()));
        headers.add(getParamMap("SOAPAction", wsdlOperation.getAction()));
        configuration.set("headers", headers);
        configuration.set("params", new ArrayList<>());
        configuration.set("body.type", "XML");
        configuration.set("body.content", wsdlOperation.getBodyXml());

        return configuration.getMap(".");

    }

    private Map<String, String> getParamMap(String name, String value) {

        // Capacity 2 matches the two keys put below.
        Map<String, String> para = new HashMap<String, String>(2);

        para.put("name", name);
        para.put("value", value);

        return para;

    }

    /**
     * Passes the name to PathUtil.checkPathSpan first, then compares the ending in lower case, so
     * Svc.WSDL passes and svc.xml throws FILE_SUFFIX_ERROR.
     */
    private void checkFileName(String fileName) {
        PathUtil.checkPathSpan(fileName);
        if (!fileName.toLowerCase().endsWith(WSDL_FILE_SUFFIX) ) {
            throw FineDPException.asException(SecurityErrorCode.FILE_SUFFIX_ERROR, "file suffix is illegal");
        }
    }

    /**
     * Carries only a localized message, so the response for a failed URL does not expose the
     * underlying IOException text.
     */
    static class FuzzyException extends Exception {
        FuzzyException(String message) {
            super(message);
        }
    }

}
