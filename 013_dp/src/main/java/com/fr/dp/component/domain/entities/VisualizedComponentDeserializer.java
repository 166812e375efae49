/*
 * Builds a VisualizedComponent from a JSON tree by hand. Scalar fields are read one at a time,
 * each element of nodes, lines and notes is parsed into its DTO and converted to the domain type,
 * and the disabled flag is parsed last. Absent arrays become empty lists. The graph offset is not
 * read, so getGraph falls back to its default.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.devwork.work.line.dto.LineDto;
import com.fr.dp.devwork.work.note.Note;
import com.fr.dp.node.domain.entities.CoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.DataFlowLine;
import com.fr.dp.node.domain.entities.api.ICoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.dto.DataFlowNodeDto;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VisualizedComponentDeserializer extends StdDeserializer<VisualizedComponent> {

    public VisualizedComponentDeserializer() {

        this(null);
    }

    public VisualizedComponentDeserializer(Class<?> vc) {

        super(vc);
    }

    @Override
    public VisualizedComponent deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {

        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        VisualizedComponent component = new VisualizedComponent();
        // String.valueOf turns the field into its JSON text, quoted for strings or null when
        // absent, which parseToObject then reads back as a String.
        component.setId(JsonUtil.parseToObject(String.valueOf(node.get("id")), String.class));
        component.setName(JsonUtil.parseToObject(String.valueOf(node.get("name")), String.class));
        component.setExecuteLogic(JsonUtil.parseToObject(String.valueOf(node.get("executeLogic")), String.class));
        component.setNote(JsonUtil.parseToObject(String.valueOf(node.get("note")), String.class));
        JsonNode nodes = node.get("nodes");
        JsonNode lines = node.get("lines");
        JsonNode notes = node.get("notes");
        List<ICoordinateDataFlowNode> finalNodes = new ArrayList<>();
        List<IDataFlowLine> finalLines = new ArrayList<>();
        List<Note> finalNotes = new ArrayList<>();
        if (nodes != null) {
            nodes.forEach(n -> finalNodes.add(CoordinateDataFlowNode.of(JsonUtil.parseToObject(n.toString(), DataFlowNodeDto.class))));
        }
        if (lines != null) {
            lines.forEach(l -> finalLines.add(DataFlowLine.of(JsonUtil.parseToObject(l.toString(), LineDto.class))));
        }
        if (notes != null) {
            notes.forEach(n -> finalNotes.add(JsonUtil.parseToObject(n.toString(), Note.class)));
        }
        component.setNodes(finalNodes);
        component.setLines(finalLines);
        component.setNotes(finalNotes);
        // Parses the JSON text of the field: a boolean true gives true. An absent field gives the
        // text null and so false, and a string "true" also gives false because its quotes stay in
        // the text.
        component.setDisabled(Boolean.parseBoolean(String.valueOf(node.get("disabled"))));
        return component;
    }
}
