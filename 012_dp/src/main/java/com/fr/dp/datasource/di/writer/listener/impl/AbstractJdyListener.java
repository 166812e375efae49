/*
 * Shared base for the listeners that write record rows to a remote form through JdyRequest; it
 * turns one Record into the per-column data map those requests carry. The helper passed in holds
 * every setting and lookup table: app and entry ids, API key, base URL, SSL settings, retry count,
 * and the column index and target type maps. The getters here only read from it. createBodyObject
 * walks a list of column names, finds each column's position and widget type, and hands the cell
 * to the nested enum constant named by that type. That constant shapes the {"value": ...} object
 * the widget expects.
 */
package com.fr.dp.datasource.di.writer.listener.impl;

import com.fr.dp.datasource.di.writer.listener.JdyWriteListener;
import com.fr.dp.datasource.di.writer.listener.helper.JdyWriteListenerHelper;
import com.fr.dp.datasource.record.ColumnCast;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.JdyErrorCode;
import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.MapUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractJdyListener implements JdyWriteListener {

    // 维护所有和简道云交互的重要参数和公共方法
    protected final JdyWriteListenerHelper helper;

    public AbstractJdyListener(JdyWriteListenerHelper helper) {
        this.helper = helper;
    }

    /**
     * 根据Record 构造 data Object json报文
     *
     * @param record
     * @param columnNames
     * @return 用于创建/修改Entry的data的数据
     */
    protected Map<String, Object> createBodyObject(Record record, List<String> columnNames) {
        // Each entry maps a column name to its widget-shaped value object; for example, a "number"
        // column becomes columnName -> {"value": <double>}. A name repeated in columnNames just
        // overwrites its own entry.
        Map<String, Object> body = new HashMap<>();
        for (String columnName : columnNames) {
            // The index is the column's position inside the Record and the type is the target
            // widget type name; both come from the helper's maps keyed by column name.
            int index = helper.getColumnNameIndexMap().get(columnName);
            String type = helper.getTargetNameTypeMap().get(columnName);
            try {
                // Enum.valueOf needs the type string to match a constant name exactly, case
                // included, so "text" selects the text constant. The three-argument overload is
                // called so that datetime can read the helper's offset id.
                body.put(columnName, JdyWidgetBodyCreator.valueOf(type).createValueObject(record, index, helper));
            } catch (IllegalArgumentException e) {
                // Any IllegalArgumentException raised here, such as from a type with no matching
                // constant, is rethrown as UNSUPPORTED_TYPE_ERROR with the original as cause.
                throw FineDPException.asException(JdyErrorCode.UNSUPPORTED_TYPE_ERROR, e);
            }
        }
        return body;
    }

    protected Map<String, Object> getBodyMap() {
        // A new map is built on every call, holding only app_id and entry_id, so each subclass can
        // add its own keys without touching other requests.
        Map<String, Object> body = new HashMap<>();
        body.put("app_id", helper.getAppId());
        body.put("entry_id", helper.getEntryId());
        return body;
    }

    protected String getAppId() {
        return helper.getAppId();
    }

    protected String getEntryId() {
        return helper.getEntryId();
    }

    protected String getApiKey() {
        return helper.getApiKey();
    }

    protected String getBaseUrl() {
        return helper.getBaseUrl();
    }

    public SSLConf getSSLConf() {
        return helper.getSslConf();
    }

    protected int getRetry() {
        return helper.getRetry();
    }

    protected TaskPluginCollector getTaskPluginCollector() {
        return helper.getTaskPluginCollector();
    }

    /**
     * Forwards a metric to the task's collector; in the subclasses shown it is called only after a
     * request has returned, so the counts cover succeeded writes.
     */
    protected void collect(String key, long value) {
        getTaskPluginCollector().collect(key, value);
    }

    /**
     * 简道云写入数据类型
     */
    protected enum JdyWidgetBodyCreator {
        /**
         * 1.文本(单行)   {"value": "传入的值"}
         */
        text,

        /**
         * 2.文本(多行)   {"value": "传入的值"}
         */
        textarea,

        /**
         * 3.数值      {"value": 传入的值}
         */
        number {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // The cell is read through asDouble, so the value goes out as a double whatever
                // the source column type is.
                return MapUtil.newMap("value", record.getColumnByIndex(index).asDouble());
            }
        },

        /**
         * 4.日期时间   {"value":"2020-01-19T11:49:37.131Z"}
         */
        datetime {
            // Overrides the three-argument form rather than the two-argument one, because
            // converting the time needs the helper's offset id.
            @Override
            public Map<String, Object> createValueObject(Record record, int index, JdyWriteListenerHelper helper) {
                String dateString = record.getColumnByIndex(index).asString();
                // When StringUtils.isEmpty reports the text empty, the field is sent with a null
                // value instead of being parsed.
                if (StringUtils.isEmpty(dateString)) {
                    return MapUtil.newMap("value", null);
                }

                // 长度不足，用模板的剩余部分补全
                String template = "2000-01-01 00:00:00";
                // Worked example: "2020-01-19" has 10 characters and the template 19, so
                // template.substring(10), which is " 00:00:00", is appended to give "2020-01-19
                // 00:00:00". Strings of 19 characters or more are left unchanged.
                if (dateString.length() < template.length()) {
                    dateString = dateString + template.substring(dateString.length());
                }
                // The padded text is parsed with the shared formatter and handed to
                // TimeUtil.castDate2Offset with the helper's offset id and "UTC" as the two zone
                // arguments.
                return MapUtil.newMap("value", TimeUtil.castDate2Offset(dateString, formatter, helper.getOffsetId(), "UTC"));
            }
        },

        /**
         * 5.单选(单选按钮) {"value": "传入的值"}
         */
        radiogroup,

        /**
         * 6.多选(复选框) {"value":["传入的值列表"]}
         */
        checkboxgroup {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // A String cell must look like a JSON array. "[\"a\",\"b\"]" becomes {"value":
                // ["a","b"]}, while "a,b" fails the bracket test and is rejected as
                // ILLEGAL_PARAMS_ERROR with the text as detail.
                Object rawData = record.getColumnByIndex(index).getRawData();
                if (rawData instanceof String) {
                    if (((String) rawData).startsWith("[") && ((String) rawData).endsWith("]")) {
                        return MapUtil.newMap("value", JsonUtil.parseToList((String) rawData));
                    }else {
                        throw FineDPException.asException(JdyErrorCode.ILLEGAL_PARAMS_ERROR, (String)rawData);
                    }
                }
                // Any raw value that is not a String, null included, goes out unchanged as the
                // value.
                return MapUtil.newMap("value", record.getColumnByIndex(index).getRawData());
            }
        },

        /**
         * 7.下拉（单选）  {"value": "传入的值"}
         */
        combo,

        /**
         * 8.下拉（多选）  {"value":["传入的值列表"]}
         */
        combocheck {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // Multi-select dropdowns take the same JSON-array input and follow the same
                // rejection rules as checkboxgroup.
                return checkboxgroup.createValueObject(record, index);
            }
        },

        /**
         * 9.地址，value 为 JSON 对象，包含 province、city、district、detail、full_address、
         * lat_wgs84、lng_wgs84、address、lng_gcj02、lat_gcj02、location 等字段
         */
        address {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // Text must be a JSON object string, starting with { and ending with }, and is
                // parsed into a map. Other text is rejected as ILLEGAL_PARAMS_ERROR, and values
                // that are not Strings pass through unchanged.
                Object rawData = record.getColumnByIndex(index).getRawData();
                if (rawData instanceof String) {
                    if (((String) rawData).startsWith("{") && ((String) rawData).endsWith("}")) {
                        return MapUtil.newMap("value", JsonUtil.parseToObject((String) rawData, new TypeReference<Map<String, Object>>() {}));
                    }else {
                        throw FineDPException.asException(JdyErrorCode.ILLEGAL_PARAMS_ERROR, (String)rawData);
                    }
                }
                return MapUtil.newMap("value", record.getColumnByIndex(index).getRawData());
            }
        },

        /**
         * 10.定位，value 格式同地址
         */
        location {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // Shares address's parsing, so a location must also arrive as a JSON object string
                // or as a value that is not a String.
                return address.createValueObject(record, index);
            }
        },

        /**
         * 11.单附件(图片), value取的是图片数组   {"value": [{ "url": "图片url", "path": "图片存储路径"}]}
         */
        image {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // Same bracket check as checkboxgroup, but the parsed array is held as a list of
                // maps, matching the url and path objects shown above.
                Object rawData = record.getColumnByIndex(index).getRawData();
                if (rawData instanceof String) {
                    if (((String) rawData).startsWith("[") && ((String) rawData).endsWith("]")) {
                        List<Map<String, Object>> data = JsonUtil.parseToList((String)rawData);
                        return MapUtil.newMap("value", data);
                    }else {
                        throw FineDPException.asException(JdyErrorCode.ILLEGAL_PARAMS_ERROR, (String)rawData);
                    }
                }
                return MapUtil.newMap("value", record.getColumnByIndex(index).getRawData());
            }
        },

        /**
         * 12.多附件(图片或文件 ) [{ "url": "图片url", "path": "图片存储路径"}]
         */
        upload {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // Multiple attachments reuse image's JSON-array handling and its rejection of
                // non-array text.
                return image.createValueObject(record, index);
            }
        },

        /**
         * 13.子表单控件
         */
        subform,

        /**
         * 14.成员ID   {"value": "string"}
         */
        user {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // Member ids are always sent as text through asString, whatever the source type.
                return MapUtil.newMap("value", record.getColumnByIndex(index).asString());
            }
        },

        /**
         * 15.用户组ID   [ { "id": 1234567} ]
         */
        usergroup {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // Uses image's JSON-array parsing, so text such as "[{\"id\":1234567}]" becomes a
                // list holding one map.
                return image.createValueObject(record, index);
            }
        },

        /**
         * 15.部门ID   [ { "id": 1234567} ]
         */
        deptgroup {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // Parsed the same way as usergroup, through image's JSON-array handling.
                return image.createValueObject(record, index);
            }
        },

        /**
         * 16.部门ID {"value":1234567}
         */
        dept {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // A single department id is read through asLong and sent as a long.
                return MapUtil.newMap("value", record.getColumnByIndex(index).asLong());
            }
        },

        /**
         * 17.手机 {"value":{"phone":""}}
         */
        phone {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // The text is nested one level deeper than most widgets, giving {"value":
                // {"phone": text}}.
                return MapUtil.newMap("value", MapUtil.newMap("phone", record.getColumnByIndex(index).asString()));
            }
        },

        /**
         * 18.公司  value: [{ "id": 1234567}]
         */
        company,

        /**
         * 19.客户  value: [{ "id": 1234567}]
         */
        leads_pool,

        /**
         * 20.客户公海 value: [{ "id": 1234567}]
         */
        account_pool,

        /**
         * 21.销售阶段  value: [{ "stage_id": 1234567}] 或
         *             {"value":{"stage_id":"客户跟进","extra_info":{"full_value":"销售流程-客户跟进","fliter_value":"客户跟进","status":1}}}
         */
        sale_stage {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // Unlike checkboxgroup and address, text that is not a JSON object is not
                // rejected. Plain text is wrapped as {"stage_id": text}, "{...}" text is parsed
                // into a map, and raw values that are not Strings pass through.
                Object rawData = record.getColumnByIndex(index).getRawData();
                if (rawData instanceof String) {
                    if (((String) rawData).startsWith("{") && ((String) rawData).endsWith("}")) {
                        return MapUtil.newMap("value",JsonUtil.parseToObject((String) rawData, new TypeReference<Map<String, Object>>() {}));
                    }
                    return MapUtil.newMap("value",MapUtil.newMap("stage_id", record.getColumnByIndex(index).asString()));
                }
                return MapUtil.newMap("value", record.getColumnByIndex(index).getRawData());
            }
        },

        /**
         * 22.关联业务  value: [{ "id": 1234567}]
         */
        link_object {
            @Override
            public Map<String, Object> createValueObject(Record record, int index) {
                // Linked records reuse image's JSON-array handling, so text must be an array such
                // as [{"id": ...}].
                return image.createValueObject(record, index);
            }
        },
        ;
        /**
         * Built once from ColumnCast's common datetime pattern and used only by datetime;
         * DateTimeFormatter instances are immutable, so one shared instance serves every call.
         */
        private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(ColumnCast.getCommonColumnDatetimeFormat());

        /**
         * Default for the constants without a body (text, textarea, radiogroup, combo, subform,
         * company, leads_pool, account_pool): the raw cell value goes out unchanged, null
         * included.
         */
        public Map<String, Object> createValueObject(Record record, int index) {
            return MapUtil.newMap("value", record.getColumnByIndex(index).getRawData());
        }

        /**
         * createBodyObject always enters through this overload. Every constant except datetime
         * ignores the helper here and falls through to its two-argument form.
         */
        public Map<String, Object> createValueObject(Record record, int index, JdyWriteListenerHelper helper) {
            return createValueObject(record, index);
        }
    }
}
