/*
 * Maps each property type name to a builder that turns a Jackson ObjectNode into a concrete
 * Property. Simple kinds read their fields straight from the node. Auth and Publish also hold
 * nested property nodes, which they turn back into JSON text and hand to
 * JsonDeserializer.parseToObject as Property. Auth merges the parsed configs over the AuthProperty
 * defaults, DBInput accepts three input shapes, and Publish assembles parameters, return fields
 * and paging.
 */
package com.fr.dp.property;

import com.fr.dp.devwork.entity.SQLConfig;
import com.fr.dp.devwork.entity.TableConfig;
import com.fr.dp.property.auth.AuthProperty;
import com.fr.dp.property.auth.appcode.AppCodeAuthProperty;
import com.fr.dp.property.auth.empty.EmptyAuthProperty;
import com.fr.dp.property.auth.signature.DigestSignatureAuthProperty;
import com.fr.dp.property.domain.valueobject.DataServiceReturnField;
import com.fr.dp.property.input.InputProperty;
import com.fr.dp.property.input.db.DBInputProperty;
import com.fr.dp.property.input.publicdataset.PublicDatasetInputProperty;
import com.fr.dp.property.param.DataServiceParam;
import com.fr.dp.property.publish.PublishProperty;
import com.fr.dp.property.ratelimit.RateLimitProperty;
import com.fr.dp.property.serializer.JsonDeserializer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public enum PropertyTypes implements PropertyType {

    AppCodeAuth {
        @Override
        public Property build(ObjectNode element) {
            // The code field is required: Jackson's get returns null for a missing field, so
            // asText would throw a NullPointerException.
            String code = element.get("code").asText();
            return new AppCodeAuthProperty(code);
        }
    },
    EmptyAuth {
        @Override
        public Property build(ObjectNode element) {
            return new EmptyAuthProperty();
        }
    },
    DigestSignatureAuth {
        @Override
        public Property build(ObjectNode element) {
            return new DigestSignatureAuthProperty(
                    element.get("secret").asText()
            );
        }
    },
    Auth {
        @Override
        public Property build(ObjectNode element) {
            String authType = element.get("authType").asText();
            // authConfig may be an array of configs or a single config object, and both forms are
            // handled below.
            JsonNode authConfigNode = element.get("authConfig");
            List<Property> authConfig = new ArrayList<>();
            List<Property> defaultConfigs = AuthProperty.ofDefault().getAuthConfig();
            // 合并默认的authConfig，保持默认值
            if (authConfigNode.isArray()) {
                Iterator<JsonNode> iterator = authConfigNode.elements();
                while (iterator.hasNext()) {
                    authConfig.add(
                            JsonDeserializer.parseToObject(iterator.next().toString(), Property.class)
                    );
                }
            } else {
                authConfig.add(JsonDeserializer.parseToObject(authConfigNode.toString(), Property.class));
            }
            // Each parsed config replaces any default of the same getType() and is then appended.
            // For example, defaults [A, B] with parsed [B'] become [A, B'], and a config of a new
            // type C is simply added.
            for (Property authProperty : authConfig) {
                defaultConfigs.removeIf(c -> c.getType().equals(authProperty.getType()));
                defaultConfigs.add(authProperty);
            }
            return new AuthProperty(authType, defaultConfigs);
        }
    },
    DBInput {
        @Override
        public Property build(ObjectNode element) {
            String fromConnectionName = element.get("fromConnectionName").asText();
            // Three shapes are accepted and checked in order: a legacy node with a non-null
            // fromSql, then a dataBaseConfig holding sql, and otherwise a table description.
            if (element.hasNonNull("fromSql")) {
                //老的数据服务的输入属性
                String fromSql = element.get("fromSql").asText();
                return new DBInputProperty(fromConnectionName, new SQLConfig(fromSql));
            }
            JsonNode dataBaseConfig = element.get("dataBaseConfig");
            // Unlike hasNonNull above, has is true even when the sql field is an explicit JSON
            // null.
            if (dataBaseConfig.has("sql")) {
                String sql = dataBaseConfig.get("sql").asText();
                return new DBInputProperty(fromConnectionName, new SQLConfig(sql));
            }
            // asText("") turns an explicit JSON null into an empty string, while where stays null
            // only when the field is absent, so absent and empty where differ.
            String tableName = dataBaseConfig.get("tableName").asText("");
            String schema = dataBaseConfig.get("schema").asText("");
            String where = dataBaseConfig.has("where") ? dataBaseConfig.get("where").asText("") : null;
            return new DBInputProperty(fromConnectionName, new TableConfig(schema, tableName, where));
        }
    },
    PublicDatasetInput {
        @Override
        public Property build(ObjectNode element) {
            String datasetName = element.get("datasetName").asText();
            // connectionName is optional: a missing field gives null rather than an exception.
            String connectionName = Optional.ofNullable(element.get("connectionName"))
                    .map(JsonNode::asText)
                    .orElse(null);
            return new PublicDatasetInputProperty(datasetName, connectionName);
        }
    },
    Publish {
        @Override
        public Property build(ObjectNode element) {
            String dsType = element.get("dsType").asText();
            Property inputProperty = JsonDeserializer.parseToObject(element.get("inputProperty").toString(), Property.class);
            Iterator<JsonNode> iterator = element.get("params").elements();
            List<DataServiceParam> params = new ArrayList();
            while (iterator.hasNext()) {
                JsonNode p = iterator.next();
                // required and nullable default to true when they are absent, through getBoolean.
                params.add(new DataServiceParam(
                        p.get("name").asText(),
                        p.get("type").asText(),
                        p.get("description").asText(),
                        getBoolean(p, "required", true),
                        getDefaultValue(p.get("defaultValue")),
                        getBoolean(p, "nullable", true)
                ));
            }
            // 数据返回字段属性
            JsonNode fieldsNode = element.get("fields");
            List<DataServiceReturnField> fields = new ArrayList();
            // fields is optional, and without it the list stays empty. Each field node still needs
            // name, type and comment.
            if (fieldsNode != null) {
                Iterator<JsonNode> fieldsIterator = fieldsNode.elements();
                while (fieldsIterator.hasNext()) {
                    JsonNode p = fieldsIterator.next();
                    fields.add(new DataServiceReturnField(
                            p.get("name").asText(),
                            p.get("type").asText(),
                            p.get("comment").asText()
                    ));
                }
            }
            // 数据返回分页属性
            Map<String, Long> paging = new HashMap();
            // paging is required. Each value is read with longValue, so {"pageSize": 100} gives
            // pageSize=100L, while a text value such as "100" gives 0 because longValue does not
            // parse text.
            Iterator<Map.Entry<String, JsonNode>> pagingIterator = element.get("paging").fields();
            while (pagingIterator.hasNext()) {
                Map.Entry<String, JsonNode> entry = pagingIterator.next();
                paging.put(entry.getKey(), entry.getValue().longValue());
            }
            // The nested input must deserialize to an InputProperty, otherwise this cast throws a
            // ClassCastException.
            return new PublishProperty(dsType, params, fields, (InputProperty) inputProperty, paging);
        }

        /**
         * 按节点类型取默认值：数字、布尔保留原类型，其余取文本，缺省为null
         * @param jsonNode 默认值节点
         * @return 默认值
         */
        private Object getDefaultValue(JsonNode jsonNode) {
            // A number keeps its Jackson type, so 10 returns an Integer and 1.5 returns a Double.
            // An explicit JSON null reaches asText(null) and returns null.
            if (jsonNode.isNumber()) {
                return jsonNode.numberValue();
            }
            if (jsonNode.isBoolean()) {
                return jsonNode.booleanValue();
            }
            return jsonNode.asText(null);
        }
    },
    RateLimit {
        @Override
        public Property build(ObjectNode element) {
            // asInt parses numeric text, so "10" and 10 both give 10, and text it cannot parse
            // gives 0.
            int limitCount = element.get("limitCount").asInt();
            String timeUnit = element.get("timeUnit").asText();
            return new RateLimitProperty(limitCount, timeUnit);
        }
    };

    @Override
    public String getName() {
        // Returns the constant's declared name, such as "DBInput", which is also the name valueOf
        // accepts.
        return name();
    }

    /**
     * 用于创建property
     *
     * @param element 属性节点
     * @return property
     */
    @Override
    abstract public Property build(ObjectNode element);

    private static boolean getBoolean(JsonNode jsonNode, String fieldName, boolean defaultValue) {
        // An absent field yields the default, and a present one goes through asBoolean. asBoolean
        // returns the default when the value cannot be read as a boolean, so "required": "yes"
        // stays true.
        if (jsonNode.has(fieldName)) {
            return jsonNode.get(fieldName).asBoolean(defaultValue);
        }
        return defaultValue;
    }
}
