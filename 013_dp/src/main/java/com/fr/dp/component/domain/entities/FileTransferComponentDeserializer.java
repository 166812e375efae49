/*
 * Builds a FileTransferComponent from JSON by reading the whole object as a tree and copying each
 * field by hand. Scalar fields are turned back into JSON text and parsed again through JsonUtil.
 * The reader and writer objects are parsed into FileTransferNodeDto and wrapped by
 * CoordinateFileTransferNode.of.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.JacksonException;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

/**
 * 文件转移反序列化
 */
public class FileTransferComponentDeserializer extends StdDeserializer<FileTransferComponent> {

    /**
     * Delegates with a null handled type; deserialize below never reads it.
     */
    public FileTransferComponentDeserializer() {
        this(null);
    }

    protected FileTransferComponentDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public FileTransferComponent deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
            throws IOException, JacksonException {
        FileTransferComponent fileTransferComponent = new FileTransferComponent();
        // Reads the complete object into a tree so fields can be fetched by name in any order.
        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        // String.valueOf renders the child node as JSON text, so a text node such as abc arrives
        // quoted and parseToObject reads it back as a String.
        fileTransferComponent.setId(JsonUtil.parseToObject(String.valueOf(node.get("id")), String.class));
        fileTransferComponent.setName(JsonUtil.parseToObject(String.valueOf(node.get("name")), String.class));
        fileTransferComponent.setNote(JsonUtil.parseToObject(String.valueOf(node.get("note")), String.class));
        fileTransferComponent.setExecuteLogic(JsonUtil.parseToObject(String.valueOf(node.get("executeLogic")), String.class));
        // parseBoolean is true only for the text true: a boolean node true gives true, while a
        // missing field (rendered as null) or a quoted string "true" gives false.
        fileTransferComponent.setDisabled(Boolean.parseBoolean(String.valueOf(node.get("disabled"))));
        JsonNode reader = node.get("reader");
        JsonNode writer = node.get("writer");
        // Reader and writer go through the same text round trip, this time into the DTO that
        // CoordinateFileTransferNode.of converts.
        fileTransferComponent.setReader(CoordinateFileTransferNode.of(JsonUtil.parseToObject(String.valueOf(reader), FileTransferNodeDto.class)));
        fileTransferComponent.setWriter(CoordinateFileTransferNode.of(JsonUtil.parseToObject(String.valueOf(writer), FileTransferNodeDto.class)));
        return fileTransferComponent;
    }
}
