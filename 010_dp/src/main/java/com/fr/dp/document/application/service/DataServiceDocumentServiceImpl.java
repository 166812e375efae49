/*
 * Builds a Word (.docx) API document for one data-service application and streams it to the HTTP
 * response as a download. exportWordDoc looks up the app's catalog node and entity, then appends
 * sections in a fixed order: basic info and auth details, one block per bound API that is online
 * (request table, parameters, response fields, JSON sample), and a gateway error-code summary with
 * a sample error body. The private helpers only append to the XWPFDocument passed in, so the order
 * of their calls is the order of sections in the file. Nothing is sent to the client until
 * document.write at the very end. addCustomHeadingStyle is a separate static helper that registers
 * a paragraph heading style on a document.
 */
package com.fr.dp.document.application.service;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.document.utils.XWPFDocUtil;
import com.fr.dp.document.utils.wordexport.JsonFormatRender;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.property.Property;
import com.fr.dp.property.domain.valueobject.DataServiceReturnField;
import com.fr.dp.property.publish.PublishProperty;
import com.fr.dp.service.app.application.service.DataServiceAppService;
import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.mapping.interfaces.dto.BindApiDTO;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFDocument;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFRun;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFStyle;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFStyles;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFTable;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFTableCell;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDecimalNumber;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTOnOff;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTString;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletResponse;

import static com.fr.dp.document.utils.XWPFDocUtil.createParagraph;
import static com.fr.dp.document.utils.XWPFDocUtil.getAuthType;
import static com.fr.dp.exception.FineDPException.asException;

/**
 * DataServiceDocumentService实现类
 */
@Service
public class DataServiceDocumentServiceImpl implements DataServiceDocumentService {

    /**
     * Catalog service for application nodes; exportWordDoc uses it to resolve the app's name and
     * creation time and to reject unknown ids.
     */
    @Autowired
    @Qualifier("dataServiceAppCatalogNodeService")
    private CatalogNodeService appCatalogNodeService;

    /**
     * Catalog service for API nodes; the qualifier picks a different bean of the same
     * CatalogNodeService type than the one above.
     */
    @Autowired
    @Qualifier("dataServiceCatalogNodeService")
    private CatalogNodeService apiCatalogNodeService;

    /**
     * Supplies the application entity holding the description and auth info.
     */
    @Autowired
    private DataServiceAppService appService;

    /**
     * Loads each bound API's work definition: name, online state, request info and return fields.
     */
    @Autowired
    private DataServiceWorkService workService;

    /**
     * Lists the APIs bound to an app, together with the per-binding rate limit and expire time.
     */
    @Autowired
    private ApiAppMappingService mappingService;

    /**
     * Throws the app-not-exist error for an unknown appId before any header or byte is written.
     * Otherwise the whole document is built in memory and written to the response in one step.
     */
    @Override
    public void exportWordDoc(String appId, HttpServletResponse response) throws IOException {
        // The node supplies the display name used in both the file name and the basic-info table.
        INode iNode = appCatalogNodeService.findNodeById(appId);
        if (iNode == null) {
            throw asException(DataServiceErrorCode.APP_NOT_EXIST_ERROR);
        }
        DataServiceAppEntity appEntity = appService.get(appId);

        // The name is the app name, a localized label and a trailing "_.docx", joined by
        // underscores.
        String fineName = iNode.getName() + "_" + I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Provider_Doc") + "_.docx";

        // try-with-resources closes the document and the response stream even if building fails
        // part way.
        try (XWPFDocument document = new XWPFDocument(); OutputStream outputStream = response.getOutputStream()) {
            response.setContentType("application/x-msdownload");
            // The RFC 5987 filename* form carries a UTF-8 name. URLEncoder turns spaces into '+',
            // so each '+' is replaced with %20: "My App" becomes "My%20App" rather than "My+App".
            response.setHeader("Content-Disposition", String.format("attachment; filename*=UTF-8''%s", URLEncoder.encode(fineName, "UTF-8").replace("+", "%20")));

            response.setHeader("Pragma", "no-cache");
            response.setHeader("Cache-Control", "no-cache");

            // Styles are installed before any paragraph is added. The level strings passed to
            // createParagraph then nest the sections: "1" for top sections, "2" for basic info and
            // API names, "3" for request and response, "4" for the description, and null for plain
            // text.
            XWPFStyles newStyles = document.createStyles();
            newStyles.setStyles(XWPFDocUtil.getDefaultStyles());

            createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_App_Info"), "1");
            // 基础信息
            createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Basic_Info"), "2");

            // The description paragraph is written only when the app has a non-empty description.
            if (StringUtils.isNotEmpty(appEntity.getDescription())) {
                createParagraph(document, appEntity.getDescription(), null);
            }

            // Enum.valueOf needs the stored auth type string to match a constant name exactly, or
            // it throws IllegalArgumentException. The constant then supplies the extra table rows
            // for that auth type.
            XWPFDocUtil.AuthType authType = XWPFDocUtil.AuthType.valueOf(appEntity.getAuthInfo().getAuthType());
            String[][] extraTableData = authType.getExtraTableData(appEntity);

            // Four fixed two-column rows (label, value). The first label is the localized app-name
            // text with "ID" appended.
            String[][] tableData = new String[][]{
                    {I18nUtil.getLocText("FDL_DataService_App_Name") + "ID", appId},
                    {I18nUtil.getLocText("FDL_DataService_Document_Word_Export_App_Name"), iNode.getName()},
                    {I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Create_Time"), TimeUtil.format(iNode.getCreateTime().getTimestamp())},
                    {I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Type"), getAuthType(appEntity.getAuthInfo().getAuthType())}
            };

            // The fixed rows come first and the auth-specific rows follow, all in one table.
            XWPFDocUtil.createTable(document, Stream.concat(Arrays.stream(tableData), Arrays.stream(extraTableData)).toArray(String[][]::new));

            //鉴权信息
            XWPFDocUtil.AuthType.valueOf(appEntity.getAuthInfo().getAuthType()).createAuth(document, appEntity);

            //接口信息
            createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Api_Info"), "1");

            // Each bound API is looked up again below, because the binding gives the rate limit
            // and expiry while the work gives the request definition.
            List<BindApiDTO> apiDTOList = mappingService.getBindValidApiListByAppId(appId);

            for (BindApiDTO apiDTO : apiDTOList) {
                DataServiceWorkDTO serviceWorkDTO = workService.getWork(apiDTO.getId());

                // Offline APIs are left out, so an app whose bound APIs are all offline gets an
                // API section heading with no entries.
                if(!serviceWorkDTO.isOnline()) {
                    continue;
                }

                //接口名称
                createParagraph(document, serviceWorkDTO.getName(), "2");

                //请求信息
                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Request_Info"), "3");
                //接口描述
                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Request_Description"), "4");
                // As with the app, the API description paragraph is skipped when it is empty.
                if (StringUtils.isNotEmpty(serviceWorkDTO.getApiInfo().getDescription())) {
                    createParagraph(document, serviceWorkDTO.getApiInfo().getDescription(), null);
                }

                //请求参数
                List<String[]> paramsTableData = Stream.of(
                        new String[][]{
                                {I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Api_Path"), "service/publish/" + I18nUtil.getLocText("FDL_DataService_Document_Word_Export_App_Id") + "/" + serviceWorkDTO.getApiInfo().getRequestPath()},
                                {I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Rate_Limit"), XWPFDocUtil.getFormatRateLimit(apiDTO.getRateLimit().getTimeUnit(), apiDTO.getRateLimit().getLimitCount())},
                                {I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Expire_Time"), XWPFDocUtil.getFormatExpireTime(apiDTO.getExpireTime())},
                                {I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Request_Method"), serviceWorkDTO.getApiInfo().getRequestMethod()}
                        }
                ).collect(Collectors.toList());

                // Only POST adds a fifth Content-Type row; other methods keep the four rows. The
                // list from Collectors.toList is added to directly here.
                if (StringUtils.equals(serviceWorkDTO.getApiInfo().getRequestMethod(), "POST")) {
                    paramsTableData.add(new String[]{"Content-Type", serviceWorkDTO.getApiInfo().getRequestContentType()});
                }

                // An empty String[0][] is passed so toArray returns a String[][] of the right
                // size.
                XWPFDocUtil.createTable(document, paramsTableData.toArray(new String[0][]));

                // The request method string must name a RequestMethod constant. That constant
                // writes the method-specific parameter section.
                XWPFDocUtil.RequestMethod.valueOf(serviceWorkDTO.getApiInfo().getRequestMethod()).createParams(document, serviceWorkDTO);

                //响应字段
                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Response_Body"), "3");
                // Seven fixed rows describe the paging and status envelope every response carries.
                // They always come before any field rows.
                List<String[]> respTableData = Stream.of(
                        new String[][]{
                                {"totalNum", I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_Number"), I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Paging_Total_Count")},
                                {"pageSize", I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_Number"), I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Paging_Page_Size")},
                                {"pageNum", I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_Number"), I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Paging_Page_Number")},
                                {"rowCount", I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_Number"), I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Paging_Current_Page_Count")},
                                {"errCode", I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_Number"), I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Error_Code")},
                                {"message", I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_String"), I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Error_Message")},
                                {"data[]", I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_Array"), I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Response_Data")},

                        }
                ).collect(Collectors.toList());

                // Return fields are listed only when the detail is a PublishProperty with at least
                // one field. Each row is prefixed with "data[].", so a field "id" becomes
                // "data[].id", with its type text and comment.
                Property property = serviceWorkDTO.getDetail();
                if (property instanceof PublishProperty) {
                    PublishProperty publishProperty = (PublishProperty) property;
                    List<DataServiceReturnField> returnFields = publishProperty.getFields();

                    if (returnFields != null && returnFields.size() > 0) {
                        for (DataServiceReturnField returnField : returnFields) {
                            respTableData.add(new String[]{
                                    "data[]." + returnField.getName(),
                                    XWPFDocUtil.getTypeString(returnField.getType()),
                                    returnField.getComment()
                            });
                        }

                    }
                }

                // This createTable overload also takes a header row: name, type, description.
                XWPFDocUtil.createTable(document, respTableData.toArray(new String[0][]), new String[]{
                        I18nUtil.getLocText("Dec-Plugin_Prep_Name"),
                        I18nUtil.getLocText("Dec-Plugin_Prep_Statistic_Type"),
                        I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Description")});

                // createParagraph returns the run it created, so the "sample" label can be made
                // bold after the paragraph is built.
                XWPFRun xwpfRun = createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Sample"), null);
                xwpfRun.setBold(true);
                // The sample JSON follows the bold label directly.
                createResponseSample(document, serviceWorkDTO);
            }

            //应用错误码
            createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Error_Code_Summary"), "1");

            // The error-code section starts with a table built from the gateway error definitions.
            createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Error_Code_Info"), "2");

            createRequestErrorInfoTable(document);

            // A fixed two-row table describes the error body, which has only errCode and message.
            createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Error_Response_Body"), "2");

            XWPFDocUtil.createTable(document, new String[][]{
                    {"errCode", I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_Number"), I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Error_Code")},
                    {"message", I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_String"), I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Error_Message")}
            }, new String[]{I18nUtil.getLocText("Dec-Plugin_Prep_Name"), I18nUtil.getLocText("Dec-Plugin_Prep_Statistic_Type"), I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Description")});
            // Same bold-label pattern as the per-API response sample.
            XWPFRun xwpfRun = createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Sample"), null);
            xwpfRun.setBold(true);

            // The error sample comes last, so it closes the document.
            createErrorResponseSample(document);

            // The only write to the client. Up to here the document exists only in memory.
            document.write(outputStream);
        }
    }

    /**
     * Builds a sample success body and renders it as formatted JSON. The LinkedHashMap keeps the
     * envelope keys in insertion order: totalNum, errCode, pageSize, pageNum, rowCount, message,
     * data.
     */
    private void createResponseSample(XWPFDocument document, DataServiceWorkDTO serviceWorkDTO) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> dataList = new ArrayList<>();
        data.put("totalNum", 1);
        data.put("errCode", 0);
        data.put("pageSize", 10);
        data.put("pageNum", 1);
        data.put("rowCount", 1);
        data.put("message", "success");
        // dataList is put into the map while still empty and filled afterwards; the map holds that
        // same list object.
        data.put("data", dataList);
        Property property = serviceWorkDTO.getDetail();
        if (property instanceof PublishProperty) {
            PublishProperty publishProperty = (PublishProperty) property;
            List<DataServiceReturnField> returnFields = publishProperty.getFields();
            Map<String, Object> dataObject = new HashMap<>();
            // With no return fields, "data" stays an empty array. Otherwise it holds one sample
            // object mapping each field name to a type-based sample value. Because dataObject is a
            // HashMap, its keys follow HashMap iteration order, not the field list order.
            if (returnFields != null && returnFields.size() > 0) {
                dataList.add(dataObject);
                for (DataServiceReturnField returnField : returnFields) {
                    dataObject.put(returnField.getName(), XWPFDocUtil.getTypeValue(returnField.getType()));
                }
            }
        }

        // This createParagraph overload takes a JsonFormatRender instead of text and style.
        createParagraph(document, new JsonFormatRender(data));
    }

    /**
     * The error sample is a fixed JSON text, independent of the app.
     */
    private void createErrorResponseSample(XWPFDocument document) {
        String jsonString = "{\n" +
                "    \"errCode\": 40400,\n" +
                "    \"message\": \"Invalid request URL.\"\n" +
                "}";
        // The text is parsed to a map first so it is rendered the same way as the success sample.
        createParagraph(document, new JsonFormatRender(JsonUtil.toMap(jsonString)));
    }

    /**
     * Fills a three-column table (error type, errCode, message) with one row per gateway error, in
     * the order the rows are added here. Within the parameter, authentication and application
     * groups, the type cells are merged vertically so each group shows its type once.
     */
    private void createRequestErrorInfoTable(XWPFDocument document) {
        Set<Integer> clientErrorCodes = GatewayRequestError.ClientError.getAllCodes();
        // Rows are allocated up front: the number of client error codes, plus one for the header
        // and one more.
        XWPFTable infoTable = document.createTable(clientErrorCodes.size() + 2, 3);
        XWPFDocUtil.setTableHeader(infoTable, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Error_Type"), "errCode", "message");
        // Row 0 is the header, so data rows start at 1. rowPos advances after every row and is
        // shared across all groups, so each row lands directly below the previous one.
        int rowPos = 1;
        // Row 1 is the internal server error, followed by single rows for invalid URL (2), bad
        // request method (3) and bad content type (4).
        XWPFDocUtil.addTableRow(infoTable, rowPos, I18nUtil.getLocText(GatewayRequestError.ServerError.INTERNAL_SERVER_ERROR.getErrorType()), String.valueOf(GatewayRequestError.ServerError.INTERNAL_SERVER_ERROR.getCode()), I18nUtil.getLocText(GatewayRequestError.ServerError.INTERNAL_SERVER_ERROR.getException()));
        rowPos++;
        XWPFDocUtil.addTableRow(infoTable, rowPos, I18nUtil.getLocText(GatewayRequestError.ClientError.PathError.INVALID_URL.getErrorType()), String.valueOf(GatewayRequestError.ClientError.PathError.INVALID_URL.getCode()), I18nUtil.getLocText(GatewayRequestError.ClientError.PathError.INVALID_URL.getException()));
        rowPos++;
        XWPFDocUtil.addTableRow(infoTable, rowPos, I18nUtil.getLocText(GatewayRequestError.ClientError.RequestMethodError.BAD_REQUEST_METHOD.getErrorType()), String.valueOf(GatewayRequestError.ClientError.RequestMethodError.BAD_REQUEST_METHOD.getCode()), I18nUtil.getLocText(GatewayRequestError.ClientError.RequestMethodError.BAD_REQUEST_METHOD.getException()));
        rowPos++;
        XWPFDocUtil.addTableRow(infoTable, rowPos, I18nUtil.getLocText(GatewayRequestError.ClientError.ContentTypeError.BAD_CONTENT_TYPE.getErrorType()), String.valueOf(GatewayRequestError.ClientError.ContentTypeError.BAD_CONTENT_TYPE.getCode()), I18nUtil.getLocText(GatewayRequestError.ClientError.ContentTypeError.BAD_CONTENT_TYPE.getException()));
        rowPos++;

        // Parameter errors therefore start at row 5.
        List<GatewayRequestError.RequestErrorEntity> paramErrors = GatewayRequestError.ClientError.RequestParamError.getParamErrors();
        for (int i = 0; i < paramErrors.size(); i++) {
            GatewayRequestError.RequestErrorEntity error = paramErrors.get(i);
            XWPFDocUtil.addTableRow(infoTable, rowPos, I18nUtil.getLocText(error.getErrorType()), String.valueOf(error.getCode()), I18nUtil.getLocText(error.getException()));
            // The type cell is fetched after addTableRow has filled the row, so the merge marker
            // goes on a cell that already holds its text.
            XWPFTableCell cell = infoTable.getRow(rowPos).getCell(0);
            // Word merges a vertical run from a RESTART cell through the CONTINUE cells below it.
            // For three parameter errors at rows 5, 6 and 7, row 5 gets RESTART and rows 6–7 get
            // CONTINUE, giving one type cell spanning rows 5–7. An empty group adds no rows and no
            // merge.
            if (i == 0) {
                // 第一个单元格，设置合并状态为开始合并
                cell.getCTTc().addNewTcPr().addNewVMerge().setVal(STMerge.RESTART);
            } else {
                // 其他单元格，设置为继续合并
                cell.getCTTc().addNewTcPr().addNewVMerge().setVal(STMerge.CONTINUE);
            }
            rowPos++;
        }

        // Authentication errors start a new merge at the first free row after the parameter group,
        // so the two groups stay separate.
        List<GatewayRequestError.RequestErrorEntity> authErrors = GatewayRequestError.ClientError.AuthenticationError.getAuthenticationErrors();
        for (int i = 0; i < authErrors.size(); i++) {
            GatewayRequestError.RequestErrorEntity error = authErrors.get(i);
            XWPFDocUtil.addTableRow(infoTable, rowPos, I18nUtil.getLocText(error.getErrorType()), String.valueOf(error.getCode()), I18nUtil.getLocText(error.getException()));
            XWPFTableCell cell = infoTable.getRow(rowPos).getCell(0);
            if (i == 0) {
                // 第一个单元格，设置合并状态为开始合并
                cell.getCTTc().addNewTcPr().addNewVMerge().setVal(STMerge.RESTART);
            } else {
                // 其他单元格，设置为继续合并
                cell.getCTTc().addNewTcPr().addNewVMerge().setVal(STMerge.CONTINUE);
            }
            rowPos++;
        }

        // Application errors get their own merged type cell in the same way, after the
        // authentication group.
        List<GatewayRequestError.RequestErrorEntity> appErrors = GatewayRequestError.ClientError.ApplicationError.getApplicationErrors();
        for (int i = 0; i < appErrors.size(); i++) {
            GatewayRequestError.RequestErrorEntity error = appErrors.get(i);
            XWPFDocUtil.addTableRow(infoTable, rowPos, I18nUtil.getLocText(error.getErrorType()), String.valueOf(error.getCode()), I18nUtil.getLocText(error.getException()));
            XWPFTableCell cell = infoTable.getRow(rowPos).getCell(0);
            if (i == 0) {
                // 第一个单元格，设置合并状态为开始合并
                cell.getCTTc().addNewTcPr().addNewVMerge().setVal(STMerge.RESTART);
            } else {
                // 其他单元格，设置为继续合并
                cell.getCTTc().addNewTcPr().addNewVMerge().setVal(STMerge.CONTINUE);
            }
            rowPos++;
        }

        // The request-timeout row is always last, at whatever row position the three groups left
        // behind.
        XWPFDocUtil.addTableRow(infoTable, rowPos, I18nUtil.getLocText(GatewayRequestError.ClientError.TimeoutError.REQUEST_TIMEOUT.getErrorType()), String.valueOf(GatewayRequestError.ClientError.TimeoutError.REQUEST_TIMEOUT.getCode()), I18nUtil.getLocText(GatewayRequestError.ClientError.TimeoutError.REQUEST_TIMEOUT.getException()));
    }

    /*
    CTStyle 对象表示一个样式定义。
     setStyleId(strStyleId)：设置样式的唯一标识符（ID），应与文档中引用该样式的ID值相匹配。
     setName(ctStyleName)：设置样式的名称。
     setUiPriority(styleUiPriority)：设置样式的用户界面优先级。这决定了样式在用户界面中的显示顺序，数值越小越靠前。
     setQFormat(onoffnull)：设置样式是否为快速样式。快速样式可以直接从用户界面中选择。
     setPPr(ppr)：设置样式的段落属性，这里设置大纲级别。
     */
    private static void addCustomHeadingStyle(XWPFDocument docxDocument, String strStyleId, int headingLevel) {

        // Style id and name are both set to strStyleId, so a paragraph that references this id
        // finds the style by the same text.
        CTStyle ctStyle = CTStyle.Factory.newInstance();
        ctStyle.setStyleId(strStyleId);

        CTString styleName = CTString.Factory.newInstance();
        styleName.setVal(strStyleId);
        ctStyle.setName(styleName);

        // One number object is shared by the UI priority and the outline level, so both always
        // equal headingLevel. OOXML counts outline levels from zero, so headingLevel 1 marks the
        // second outline level.
        CTDecimalNumber indentNumber = CTDecimalNumber.Factory.newInstance();
        indentNumber.setVal(BigInteger.valueOf(headingLevel));

        ctStyle.setUiPriority(indentNumber);

        // These empty on/off elements count as true in OOXML, so the style is shown once used and
        // offered as a quick style.
        CTOnOff onoffnull = CTOnOff.Factory.newInstance();
        ctStyle.setUnhideWhenUsed(onoffnull);
        ctStyle.setQFormat(onoffnull);

        CTPPr ppr = CTPPr.Factory.newInstance();
        ppr.setOutlineLvl(indentNumber);
        ctStyle.setPPr(ppr);

        XWPFStyle style = new XWPFStyle(ctStyle);

        // is a null op if already defined
        XWPFStyles styles = docxDocument.createStyles();

        // The type is set before the style is added, so the style is registered as a paragraph
        // style and not a character or table style.
        style.setType(STStyleType.PARAGRAPH);
        styles.addStyle(style);

    }

}
