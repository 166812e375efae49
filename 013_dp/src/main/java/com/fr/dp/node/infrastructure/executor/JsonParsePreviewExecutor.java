/*
 * Previews a JSON-parse transform node. For JSON_PATH_FIELDS it reads the parse input result set
 * and finds the node's chosen source fields by name. It then samples the first row in which every
 * chosen field holds JSON and returns one JsonInfo per field. Every other preview type is handled
 * by the transformer base class. The preview id hashes the preview type with the field names and
 * the JSON path infos, so changing either of them gives a new id.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.node.domain.entities.JsonParseNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.node.infrastructure.jsonparse.JsonInfo;
import com.fr.dp.node.infrastructure.jsonparse.JsonSampler;
import com.fr.dp.node.infrastructure.jsonparse.node.Node;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class JsonParsePreviewExecutor extends AbstractTransformerPreviewExecutor<JsonParseNode> {

    public JsonParsePreviewExecutor(JsonParseNode node,
                                    List<DataFlowNode> nodes,
                                    List<IDataFlowLine> lines,
                                    List<DPParam> params,
                                    String componentName) {
        super(node, nodes, lines, params, componentName);
    }

    @Override
    protected String calPreviewId() {
        return StringUtils.calMD5(previewType.name() + getNode().getFieldNames().toString() + getNode().getJsonPathInfos().toString());
    }

    @Override
    protected Object previewAction() throws IOException{
        switch (previewType) {
            case JSON_PATH_FIELDS:
                return getJsonPathFields();
            default:
                return super.previewAction();
        }
    }

    /**
     * Each target field is matched to its column position by name. For example, targets [b, a]
     * over columns [a, b, c] give indexList [1, 0]. A name with no matching column gives -1 and
     * raises the error below. The node must name at least one field, because Collections.max
     * throws on an empty list.
     */
    private Object getJsonPathFields() throws IOException {
        // The try-with-resources closes the result set on every exit, including the exceptions
        // thrown inside it.
        try (DPResultSet<Column, Record> resultSet = getParseResultSet()) {
            List<DialectMetaColumn> columns = resultSet.getMetaColumns();
            List<String> targetFields = getNode().getFieldNames();
            List<String> allFieldNames = columns.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
            List<Integer> indexList = targetFields.stream().map(allFieldNames::indexOf).collect(Collectors.toList());
            boolean notFound = indexList.stream().anyMatch(index -> index == -1);
            int maxIndex = Collections.max(indexList);
            if (notFound || resultSet.columnSize() < maxIndex) {
                throw FineDPException.asException(NodeErrorCode.GET_JSON_PATH_FIELDS_ERROR);
            }
            try {
                JsonSampler sampler = new JsonSampler();
                List<JsonInfo> jsonInfos = new ArrayList<>();
                // Rows are read in order, and the loop stops at the first row whose chosen columns
                // all hold non-empty JSON.
                while (resultSet.next()) {
                    Record row = resultSet.getRow();
                    for (Iterator<Integer> it = indexList.iterator(); it.hasNext(); ) {
                        int index = it.next();
                        Column column = row.getColumn(index);
                        // A null or empty value ends this row's inner loop early. The row then
                        // yields fewer infos than there are target fields and is discarded by the
                        // size check.
                        if (column.isNull() || StringUtils.isEmpty(column.asString())) {
                            break;
                        }
                        String json = column.asString();
                        Node sample = sampler.sample(json);
                        // A non-empty value that the sampler cannot turn into a node fails the
                        // whole preview at once instead of moving on to the next row.
                        if (sample == null) {
                            throw FineDPException.asException(NodeErrorCode.GET_JSON_PATH_FIELDS_ERROR, "Data in chosen node is not Json format!");
                        }
                        jsonInfos.add(new JsonInfo(allFieldNames.get(index), json, sample));
                    }
                    // Partial rows are dropped by starting a fresh list, and a complete row ends
                    // the loop. With fields [a, b] and a row where b is empty, only a's info is
                    // added, the list is reset and the next row is tried.
                    if (jsonInfos.size() != node.getFieldNames().size()) {
                        jsonInfos = new ArrayList<>();
                        continue;
                    }
                    break;
                }

                // The list is empty here when no row had all chosen fields filled, which includes
                // an empty result set.
                if (jsonInfos.isEmpty()) {
                    throw FineDPException.asException(NodeErrorCode.GET_JSON_PATH_FIELDS_ERROR, "No Json Data!");
                }
                return jsonInfos;
            } catch (IOException e) {
                throw FineDPException.asException(NodeErrorCode.GET_JSON_PATH_FIELDS_ERROR, "Not Json format!", e);
            }
        }
    }



}
