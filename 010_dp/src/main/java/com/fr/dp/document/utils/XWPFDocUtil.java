/*
 * Builds a Word API document with Apache POI through static helpers. Default styles are read once
 * from a bundled template when the class loads. Formatter methods turn expire times, rate limits,
 * auth types and parameter types into localized text. Table and paragraph builders then append
 * content to an XWPFDocument supplied by the caller. The RequestMethod enum writes a parameter
 * section for each HTTP method, and AuthType writes the authentication section and its extra table
 * rows, both through the same builders. Each builder appends to the end of the document, so the
 * order of calls decides the order of sections.
 */
package com.fr.dp.document.utils;

import com.fr.dp.document.utils.wordexport.DefaultTableCellRender;
import com.fr.dp.document.utils.wordexport.JsonFormatRender;
import com.fr.dp.document.utils.wordexport.ParagraphRender;
import com.fr.dp.document.utils.wordexport.TableCellRender;
import com.fr.dp.log.DPLogger;
import com.fr.dp.property.Property;
import com.fr.dp.property.PropertyTypes;
import com.fr.dp.property.auth.appcode.AppCodeAuthProperty;
import com.fr.dp.property.auth.signature.DigestSignatureAuthProperty;
import com.fr.dp.property.param.DataServiceParam;
import com.fr.dp.property.publish.PublishProperty;
import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFDocument;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFParagraph;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFRelation;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFRun;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFTable;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFTableCell;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFTableRow;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTColor;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHeight;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyles;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTText;
import com.fr.third.v2.org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTrPr;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class XWPFDocUtil {

    /**
     * Shared by every caller and set only in the static block below. It falls back to an empty
     * style set when the template resource is missing or cannot be parsed.
     */
    private static CTStyles WORD_STYLES;

    static {
        // getResourceAsStream returns null when the template is not on the classpath, which leads
        // to the empty-styles branch.
        InputStream is = XWPFDocUtil.class.getClassLoader().getResourceAsStream("com/fr/dp/document/template/temp.docx");
        if (is != null) {
            // Try-with-resources closes both the stream and the template document, so the styles
            // are read inside the block, before closing.
            try (InputStream in = is; XWPFDocument template = new XWPFDocument(in)) {
                // get word default styles from the template
                WORD_STYLES = template.getStyle();
            } catch (Exception e) {
                WORD_STYLES = CTStyles.Factory.newInstance();
                DPLogger.getLogger().warn("init word styles failed!",e);
            }
        } else {
            WORD_STYLES = CTStyles.Factory.newInstance();
        }
    }

    /**
     * Returns the shared instance itself, so any change a caller makes to it is seen by every
     * later caller.
     */
    public static CTStyles getDefaultStyles(){
        return WORD_STYLES;
    }

    /**
     * Any negative value means the item never expires. Zero and positive values are formatted by
     * TimeUtil as a time.
     */
    public static String getFormatExpireTime(long expireTime){
        if (expireTime < 0) {
            return I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Never_Expire");
        }
        return TimeUtil.format(expireTime);
    }

    /**
     * A negative limitCount means unrestricted. "DAYS" and "HOURS" get their own unit labels, and
     * every other unit value falls through to minutes. Example: ("HOURS", 100) gives "100", then
     * the localized "times" text, then "/", then the hours label.
     */
    public static String getFormatRateLimit(String timeUnit, int limitCount){
        if (limitCount < 0) {
            return I18nUtil.getLocText("BI-Basic_Unrestricted");
        }
        String unit = StringUtils.equals("DAYS",timeUnit)
                ? I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Time_Unit_Day")
                : StringUtils.equals("HOURS",timeUnit)
                    ? I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Time_Unit_Hours")
                    : I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Time_Unit_Minutes");

        return String.format("%s%s/%s", limitCount, I18nUtil.getLocText("Dec-Plugin_Prep_Times"), unit);
    }

    /**
     * The AppCode auth name maps to the literal "AppCode" and the digest-signature name to its
     * localized label. Any other value gets the localized "no auth" text.
     */
    public static String getAuthType(String authType) {
        if (StringUtils.equals(authType, PropertyTypes.AppCodeAuth.getName())) {
            return "AppCode";
        }
        if (StringUtils.equals(authType, PropertyTypes.DigestSignatureAuth.getName())) {
            return I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Digest_Signature");
        }
        return I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Empty");
    }

    /**
     * Expects the table to already have row 0. Missing cells are created as needed. Each header is
     * written as a new bold run in the cell's first paragraph, so any text already in the cell
     * stays in front of it.
     */
    public static void setTableHeader(XWPFTable infoTable, String... headers){
        // 标题加粗
        XWPFTableRow headerRow = infoTable.getRow(0);
        for (int i = 0; i < headers.length; i++) {
            XWPFTableCell xwpfTableCell = headerRow.getCell(i);
            if (xwpfTableCell == null) {
                xwpfTableCell = headerRow.createCell();
            }
            XWPFParagraph headerParagraph = xwpfTableCell.getParagraphArray(0);
            XWPFRun headerRun = headerParagraph.createRun();
            headerRun.setText(headers[i]);
            headerRun.setBold(true);
        }
    }

    /**
     * The row at rowPos must already exist. The row-height properties are rewritten on every cell
     * iteration, so a row ends up the same whether it has one cell or many. Empty rowData leaves
     * the row's height untouched.
     */
    public static void addTableRow(XWPFTable infoTable, int rowPos, String... rowData) {
        XWPFTableRow row = infoTable.getRow(rowPos);
        for (int i = 0; i < rowData.length; i++) {
            CTTrPr trPr = row.getCtRow().isSetTrPr() ? row.getCtRow().getTrPr() : row.getCtRow().addNewTrPr();
            CTHeight ht = CTHeight.Factory.newInstance();
            ht.setVal(BigInteger.valueOf(200));
            trPr.setTrHeightArray(new CTHeight[] {ht});
            row.setHeight(100);
            XWPFTableCell xwpfTableCell = row.getCell(i);
            if (xwpfTableCell == null) {
                xwpfTableCell = row.createCell();
            }
            xwpfTableCell.setText(rowData[i]);
        }
    }

    /**
     * Passing null headers means no header row is reserved, so data starts at row 0.
     */
    public static XWPFTable createTable(XWPFDocument document, String[][] tableData) {
        return createTable(document, tableData, null);
    }

    /**
     * 创建application sample字符串格式的table
     * @param document
     * @param tableData
     * @param headers
     * @return
     */
    public static XWPFTable createTable(XWPFDocument document, String[][] tableData, String[] headers) {

        // The row count is the number of data rows plus one for headers. The column count is the
        // width of the first data row, widened to the header count. Example: 3 data rows of 4
        // cells plus 4 headers gives a 4x4 table. Null or empty data still reserves one row, so
        // headers alone give 2 rows.
        int tableRowLength = 0;
        int tableColLength = 0;
        if (tableData != null && tableData.length > 0) {
            tableRowLength += tableData.length;
            // Only the first data row sets the width. Longer later rows get their extra cells from
            // createCell further down.
            tableColLength = tableData[0].length;
        } else {
            tableRowLength = 1;
        }
        if (headers != null && headers.length > 0) {
            tableRowLength += 1;
            tableColLength = Math.max(tableColLength, headers.length);
        }

        XWPFTable infoTable = document.createTable(tableRowLength, tableColLength);

        if (headers != null && headers.length > 0) {
            XWPFTableRow headerRow = infoTable.getRow(0);
            int colPos = 0;
            for (String header : headers) {
                XWPFTableCell xwpfTableCell = headerRow.getCell(colPos);
                if (xwpfTableCell == null) {
                    xwpfTableCell = headerRow.createCell();
                }
                XWPFParagraph headerParagraph = xwpfTableCell.getParagraphArray(0);
                XWPFRun headerRun = headerParagraph.createRun();
                headerRun.setText(header);
                headerRun.setBold(true);
                colPos += 1;
            }
        }

        int rowPos = (headers != null && headers.length > 0) ? 1 : 0;
        // Null data is replaced by one row of null cell texts. An empty, non-null array writes
        // nothing, which leaves the reserved row blank.
        for (String[] row : Optional.ofNullable(tableData).orElse(new String[1][tableColLength])) {
            int colPos = 0;
            for (String cellData : row) {
                XWPFTableRow xwpfTableRow = infoTable.getRow(rowPos);
                if (xwpfTableRow == null) {
                    // Creates rows past the preallocated count, which keeps this loop working when
                    // rows are added beyond the sized table.
                    xwpfTableRow = infoTable.createRow();
                }
                XWPFTableCell xwpfTableCell = xwpfTableRow.getCell(colPos);
                if (xwpfTableCell == null) {
                    xwpfTableCell = xwpfTableRow.createCell();
                }
                xwpfTableCell.setText(cellData);
                colPos += 1;
            }
            rowPos += 1;
        }

        return infoTable;
    }

    /**
     * 创建application sample格式(json)的table
     * @param document
     * @param tableData
     * @param headers
     * @return
     */
    public static XWPFTable createTable(XWPFDocument document, TableCellRender[][] tableData, String[] headers) {

        // Each data row is counted up front, so the later getRow calls always find an existing
        // row. Zero columns are requested, so the cells come from createCell as each renderer
        // needs them.
        int tableRowLength = 0;
        if (tableData != null && tableData.length > 0) {
            tableRowLength += tableData.length;
        }
        if (headers != null && headers.length > 0) {
            tableRowLength += 1;
        }

        XWPFTable infoTable = document.createTable(tableRowLength, 0);

        if (headers != null && headers.length > 0) {
            XWPFTableRow headerRow = infoTable.getRow(0);
            int colPos = 0;
            for (String header : headers) {
                XWPFTableCell xwpfTableCell = headerRow.getCell(colPos);
                if (xwpfTableCell == null) {
                    xwpfTableCell = headerRow.createCell();
                }
                XWPFParagraph headerParagraph = xwpfTableCell.getParagraphArray(0);
                XWPFRun headerRun = headerParagraph.createRun();
                headerRun.setText(header);
                headerRun.setBold(true);
                colPos += 1;
            }
        }

        // Row 0 is taken by headers when present, so data starts at 1. Otherwise it starts at 0.
        int rowPos = (headers != null && headers.length > 0) ? 1 : 0;
        for (TableCellRender[] row : Optional.ofNullable(tableData).orElse(new TableCellRender[0][0])) {
            int colPos = 0;
            for (TableCellRender cellRender : row) {
                XWPFTableRow xwpfTableRow = infoTable.getRow(rowPos);
                XWPFTableCell xwpfTableCell = xwpfTableRow.getCell(colPos);
                if (xwpfTableCell == null) {
                    xwpfTableCell = xwpfTableRow.createCell();
                }
                // Each cell's renderer decides that cell's text and formatting, which lets one row
                // mix plain cells with custom ones such as a two-line Content-Type sample.
                cellRender.render(xwpfTableCell);
                colPos += 1;
            }
            rowPos += 1;
        }

        return infoTable;
    }

    //添加普通段落
    public static XWPFRun createParagraph(XWPFDocument document, String text, String styleId) {
        XWPFParagraph paragraph = document.createParagraph();
        paragraph.setStyle(styleId);
        XWPFRun xwpfRun = paragraph.createRun();
        xwpfRun.setText(text);
        xwpfRun.setColor("000000");
        return xwpfRun;
    }

    /**
     * 自定义段落内容（通过paragraphRender输出文本）
     * @param document
     * @param paragraphRender
     */
    public static void createParagraph(XWPFDocument document, ParagraphRender paragraphRender) {
        XWPFParagraph paragraph = document.createParagraph();
        paragraphRender.render(paragraph);
    }

    /**
     * Maps the type codes NUMBER, BOOLEAN, STRING and DATE to localized labels. Any other code
     * gets the generic "other" label.
     */
    public static String getTypeString(String type) {
        if (StringUtils.equals(type, "NUMBER")) {
            return I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_Number");
        }
        if (StringUtils.equals(type, "BOOLEAN")) {
            return I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_Boolean");
        }
        if (StringUtils.equals(type, "STRING")) {
            return I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_String");
        }
        if (StringUtils.equals(type, "DATE")) {
            return I18nUtil.getLocText("Dec-Plugin_Prep_Date");
        }
        return I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Type_Other");
    }

    /**
     * A non-null default value always wins. Otherwise the type decides a placeholder: a DATE
     * parameter with no default yields "", NUMBER yields 0 and BOOLEAN yields true.
     */
    public static Object getParamValue(DataServiceParam param) {
        Object defaultValue = param.getDefaultValue();
        if (defaultValue != null) {
            return defaultValue;
        }
        return getTypeValue(param.getType());
    }

    public static Object getTypeValue(String type) {
        if (StringUtils.equals(type,"NUMBER")) {
            return 0;
        }
        if (StringUtils.equals(type,"BOOLEAN")) {
            return true;
        }
        return "";
    }

    /**
     * 模板中标题样式的 id
     */
    public static class StyleId {
        public static final String Heading1 = "1";
        public static final String Heading2 = "2";
        public static final String Heading3 = "3";
        public static final String Heading4 = "4";
    }

    /**
     * 请求参数：GET展示参数表，POST展示参数表和示例
     */
    public enum RequestMethod {

        POST{
            @Override
            public void createParams(XWPFDocument document, DataServiceWorkDTO serviceWorkDTO) {
                // The body table comes first and the JSON sample second, both under level-4
                // headings.
                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Request_Body"), StyleId.Heading4);
                Property property = serviceWorkDTO.getDetail();
                createParamsTable(document, property);

                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Request_Body_Sample"), StyleId.Heading4);
                // Builds a sample such as
                // {"paging":{"pageSize":10,"pageNum":1},"params":[{"name":...,"value":...}]}. The
                // paging values are fixed here. When the detail is not a PublishProperty, the
                // sample still shows paging with an empty params list.
                Map<String, Object> objectMap = new HashMap<>();
                Map<String, Object> pageMap = new HashMap<>();
                pageMap.put("pageSize", 10);
                pageMap.put("pageNum", 1);
                objectMap.put("paging", pageMap);
                List<Object> paramsArray = new ArrayList<>();
                objectMap.put("params", paramsArray);

                if (property instanceof PublishProperty) {
                    List<DataServiceParam> params = ((PublishProperty)property).getParams();
                    for (DataServiceParam param : params) {
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("name", param.getName());
                        // Takes the parameter's default value, or a placeholder for its type when
                        // there is none.
                        paramsMap.put("value", getParamValue(param));
                        paramsArray.add(paramsMap);
                    }
                }

                createParagraph(document, new JsonFormatRender(objectMap));
            }
        },
        GET{
            @Override
            public void createParams(XWPFDocument document, DataServiceWorkDTO serviceWorkDTO) {
                // GET writes only the heading and the parameter table, with no body sample.
                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Request_Params"), StyleId.Heading4);
                createParamsTable(document, serviceWorkDTO.getDetail());
            }
        };

        /**
         * Writes a table only for PublishProperty details. Any other detail leaves the heading
         * before it with nothing under it. The four columns are name, localized type, required
         * yes/no and description. An empty params list gives a header row plus one blank row,
         * because createTable still reserves one data row.
         */
        protected void createParamsTable(XWPFDocument document, Property property) {
            if (property instanceof PublishProperty) {
                List<DataServiceParam> params = ((PublishProperty)property).getParams();
                String[][] paramsTableData = new String[params.size()][4];
                for (int i = 0; i < params.size(); i++) {
                    DataServiceParam param = params.get(i);
                    String required = param.isRequired()
                            ? I18nUtil.getLocText("Dec-Plugin_Prep_JDY_Data_Link_Yes")
                            : I18nUtil.getLocText("Dec-Plugin_Prep_JDY_Data_Link_No");
                    paramsTableData[i] = new String[]{param.getName(), getTypeString(param.getType()), required, param.getDescription()};
                }

                createTable(document, paramsTableData,
                        new String[]{I18nUtil.getLocText("Dec-Plugin_Prep_Name"),
                                I18nUtil.getLocText("Dec-Plugin_Prep_Statistic_Type"),
                                I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Params_Is_Required"),
                                I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Description")}
                );
            }
        }

        public abstract void createParams(XWPFDocument document, DataServiceWorkDTO serviceWorkDTO);
    }

    /**
     * 鉴权方式：AppCode认证，无认证，数字签名认证
     */
    public enum AuthType {
        AppCodeAuth{
            @Override
            public void createAuth(XWPFDocument document, DataServiceAppEntity appEntity) {
                String title = I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Type")+"-AppCode";
                createParagraph(document, title, StyleId.Heading2);

                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Functional_Specification"), StyleId.Heading3);

                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_AppCode_Description_P1"), null);
                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_AppCode_Description_P2"), null);

                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Request_Header_Sample"), StyleId.Heading3);
                // Builds a two-row sample. The Authorization row shows the app's own code. The
                // Content-Type row uses a custom renderer so the value and the reminder share one
                // cell.
                createTable(document, new TableCellRender[][]{
                        {new DefaultTableCellRender("Authorization"), new DefaultTableCellRender(((AppCodeAuthProperty)appEntity.getAuthInfo().getSelectedAuthConfig()).getCode())},
                        {new DefaultTableCellRender("Content-Type"), new TableCellRender() {
                            @Override
                            public void render(XWPFTableCell xwpfTableCell) {
                                XWPFParagraph headerParagraph = xwpfTableCell.getParagraphArray(0);
                                headerParagraph.setAlignment(ParagraphAlignment.LEFT);
                                XWPFRun headerRun = headerParagraph.createRun();
                                headerRun.setText("application/json");
                                headerRun.addBreak();
                                headerRun.setText(I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Reminder"));
                            }
                        }},
                }, new String[]{
                        I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Request_Header"),
                        I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Sample")
                });

            }

            @Override
            public String[][] getExtraTableData(DataServiceAppEntity appEntity) {
                // A single row pairs the label "AppCode" with the configured code.
                return new String[][]{{"AppCode", ((AppCodeAuthProperty)appEntity.getAuthInfo().getSelectedAuthConfig()).getCode()}};
            }
        },
        EmptyAuth{
            @Override
            public void createAuth(XWPFDocument document, DataServiceAppEntity appEntity) {
                // 无需处理
            }

            @Override
            public String[][] getExtraTableData(DataServiceAppEntity appEntity) {
                // Returns zero rows, so the caller's table gains nothing.
                return new String[][]{};
            }
        },
        DigestSignatureAuth {
            @Override
            public void createAuth(XWPFDocument document, DataServiceAppEntity appEntity) {
                String title = I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Type")+"-"+
                        I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Digest_Signature");
                createParagraph(document, title, StyleId.Heading2);


                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Functional_Specification"), StyleId.Heading3);

                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Signature_Description_P1"), null);
                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Signature_Description_P2"), null);
                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Signature_Description_P3"), null);

                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Request_Header_Sample"), StyleId.Heading3);
                // The Authorization value is a format template whose braces hold localized names
                // for signature, nonce and timestamp, not real values.
                createTable(document, new TableCellRender[][]{
                        {new DefaultTableCellRender("Authorization"), new DefaultTableCellRender(String.format(
                                "HMAC-SHA256 Signature={%s},Nonce={%s},Timestamp={%s}",
                                I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Signature"),
                                I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Random"),
                                I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Timestamp")
                        ))},
                        {new DefaultTableCellRender("Content-Type"), new TableCellRender() {
                            @Override
                            public void render(XWPFTableCell xwpfTableCell) {
                                XWPFParagraph headerParagraph = xwpfTableCell.getParagraphArray(0);
                                headerParagraph.setAlignment(ParagraphAlignment.LEFT);
                                XWPFRun headerRun = headerParagraph.createRun();
                                headerRun.setText("application/json");
                                headerRun.addBreak();
                                headerRun.setText(I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Reminder"));
                            }
                        }},
                }, new String[]{
                        I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Request_Header"),
                        I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Sample")
                });

                createParagraph(document, I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Signature_Method"), StyleId.Heading3);
                // Writes a plain black lead-in run, then a hyperlink built at the XML level. A
                // relationship is registered on the document's package part, and its id ties the
                // hyperlink element to the external target.
                createParagraph(document, new ParagraphRender() {
                    @Override
                    public void render(XWPFParagraph paragraph) {
                        XWPFRun xwpfRun = paragraph.createRun();
                        xwpfRun.setText(I18nUtil.getLocText("FDL_DataService_Document_Word_Export_Auth_Signature_Hyperlink")+" ");
                        xwpfRun.setColor("000000");

                        // Each call adds a new external relationship to the package, so writing
                        // this section twice yields two relationships.
                        String id = paragraph.getDocument().getPackagePart().addExternalRelationship("https://help.example/doc-view-519.html", XWPFRelation.HYPERLINK.getRelation()).getId();
                        CTHyperlink cLink = paragraph.getCTP().addNewHyperlink();
                        cLink.setId(id);
                        CTText ctText = CTText.Factory.newInstance();
                        ctText.setStringValue(I18nUtil.getLocText("Dec-Plugin_Prep_Message_Notify_Help_Link"));
                        CTR ctr = CTR.Factory.newInstance();
                        ctr.setTArray(new CTText[]{ctText});

                        // Only the color is set on the link's run, which gives blue text with no
                        // underline.
                        CTRPr rpr = ctr.addNewRPr();
                        CTColor color = CTColor.Factory.newInstance();
                        color.setVal("0000FF");
                        rpr.setColor(color);

                        cLink.setRArray(new CTR[]{ctr});
                    }
                });

            }

            @Override
            public String[][] getExtraTableData(DataServiceAppEntity appEntity) {
                // Assumes the selected config is a DigestSignatureAuthProperty; any other type
                // makes the cast throw. A single row pairs the label "AppSecret" with the
                // configured secret.
                return new String[][]{{"AppSecret", ((DigestSignatureAuthProperty)appEntity.getAuthInfo().getSelectedAuthConfig()).getSecret()}};
            }
        };

        public abstract void createAuth(XWPFDocument document, DataServiceAppEntity appEntity);

        public abstract String[][] getExtraTableData(DataServiceAppEntity appEntity);
    }


}
