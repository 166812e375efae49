/*
 * Rebuilds a GlobalParamDO from a JSON tree shaped like the stored entity. Plain fields are read
 * directly. updateDetail is accepted either as an array or as a string that holds a JSON array,
 * and the config string is split back into the reader and output maps. The @JsonDeserialize
 * annotation on GlobalParamDO binds this class, so that Jackson library uses it for every read of
 * that type.
 */
package com.fr.dp.devwork.param.domain.dataobject.deserializer;

import com.fr.dp.devwork.param.domain.dataobject.GlobalParamDO;
import com.fr.dp.devwork.param.domain.dataobject.GlobalParamUpdateDetailDO;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.core.ObjectCodec;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonDeserializer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义反序列化
 *
 * GlobalParamDo里的 Reader Output字段 组合成一个Map对象存储到config字段里 再以Json串的形式存储到数据库
 * updateDetail 可以是数组 也可以是数组的Json串
 */
public class GlobalParamDoDeserializer extends JsonDeserializer<GlobalParamDO> {

    protected GlobalParamDoDeserializer() {
    }

    /**
     * Every field read below must be present. node.get returns null for a missing field, and the
     * following asText or asLong then throws NullPointerException. A JSON null gives the text
     * "null", except for value and paramType, which stay null.
     */
    @Override
    public GlobalParamDO deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        ObjectCodec codec = p.getCodec();
        JsonNode node = codec.readTree(p);
        // A separate mapper parses the string form of updateDetail and supplies the empty array
        // node used as the default.
        ObjectMapper mapper = new ObjectMapper();

        String id = node.get("id").asText();
        String name = node.get("name").asText();
        String datatype = node.get("datatype").asText();
        String value = node.get("value").isNull() ? null : node.get("value").asText();
        String creator = node.get("creator").asText();
        long createTime = node.get("createTime").asLong();

        List<GlobalParamUpdateDetailDO> updateDetailList = new ArrayList<>();
        JsonNode updateDetail = node.get("updateDetail");
        // The array stays empty when updateDetail is neither text nor an array, such as a JSON
        // null or a number, so the result then has no update history.
        ArrayNode updateDetailArray = mapper.createArrayNode();

        if (updateDetail.isTextual()) {
            // updateDetail 以Json串形式存储时 先解析成数组
            JsonNode arrayNode = mapper.readTree(updateDetail.asText());
            // A string that parses to an object or a scalar is ignored rather than cast, which
            // again leaves the history empty.
            if (arrayNode.isArray()) {
                updateDetailArray = (ArrayNode) arrayNode;
            }
        } else if (updateDetail.isArray()) {
            updateDetailArray = (ArrayNode) updateDetail;
        }

        updateDetailArray.forEach((JsonNode detail) -> {
            // Each element must have both an "updator" key and an "updateTime" key, otherwise get
            // returns null and the following call throws.
            String username = detail.get("updator").asText();
            long updateTime = detail.get("updateTime").asLong();
            updateDetailList.add(new GlobalParamUpdateDetailDO(username, updateTime));
        });

        Map<String, Object> config = JsonUtil.toMap(node.get("config").asText());

        // The null check on config leaves reader and output null when JsonUtil.toMap yields null.
        // A missing key also gives null, and a value that is not a JSON object fails the Map cast
        // with ClassCastException.
        Map<String, Object> reader = config != null ? (Map<String, Object>) config.get("reader") : null;

        Map<String, Object> output = config != null ? (Map<String, Object>) config.get("output") : null;

        String param_type = node.get("paramType").isNull() ? null : node.get("paramType").asText();

        return new GlobalParamDO(id, name, datatype, value, creator, createTime, updateDetailList
                , reader, output, param_type);
    }
}
