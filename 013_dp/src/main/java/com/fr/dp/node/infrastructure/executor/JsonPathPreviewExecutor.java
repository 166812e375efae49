/*
 * Produces JSON-path field samples for a JSON-parse node from previewed input data rather than
 * from a live result set. It declares INPUT_DATA_PREVIEW as the step whose output it consumes. It
 * reads the first entry of that map and returns one JsonInfo per chosen field, taken from the
 * first record in which all of them hold JSON.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.JsonParseNode;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.node.infrastructure.jsonparse.JsonInfo;
import com.fr.dp.node.infrastructure.jsonparse.JsonSampler;
import com.fr.dp.node.infrastructure.jsonparse.node.Node;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class JsonPathPreviewExecutor extends AbstractPreviewExecutor<Map<String, PreviewData>, List<JsonInfo>, List<JsonInfo>> {

    private final JsonParseNode node;

    public JsonPathPreviewExecutor(JsonParseNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.JSON_PATH_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public List<JsonInfo> preview(Map<String, PreviewData> previewDataMap) throws Exception {
        // Only the first entry of the incoming map is read, so any further upstream previews are
        // ignored.
        PreviewData data = CollectionUtils.get(previewDataMap, 0).getValue();
        List<DialectMetaColumn> columns = data.getColumns();
            List<String> targetFields = node.getFieldNames();
            List<String> allFieldNames = columns.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
            // Each chosen field name maps to its column position, or -1 when no column has that
            // name. The node must name at least one field, because Collections.max throws on an
            // empty list.
            List<Integer> indexList = targetFields.stream().map(allFieldNames::indexOf).collect(Collectors.toList());
            boolean notFound = indexList.stream().anyMatch(index -> index == -1);
            int maxIndex = Collections.max(indexList);
        Iterator<Record> resultSet = data.getRecords().iterator();
        // If a field is missing or the column count check fails, this block is skipped and the
        // error thrown at the end of the method is raised.
        if (!notFound && columns.size() >= maxIndex) {
            try {
                JsonSampler sampler = new JsonSampler();
                List<JsonInfo> jsonInfos = new ArrayList<>();
                // Records are walked in order until one has all chosen columns non-empty. A record
                // with any null or empty chosen value is discarded by the size check, but a
                // non-empty value that is not JSON fails at once.
                while (resultSet.hasNext()) {
                    Record row = resultSet.next();
                    for (Iterator<Integer> it = indexList.iterator(); it.hasNext();) {
                        int index = it.next();
                        Column column = row.getColumn(index);
                        if (column.isNull() || StringUtils.isEmpty(column.asString())) {
                            break;
                        }
                        String json = column.asString();
                        Node sample = sampler.sample(json);
                        if (sample == null) {
                            throw FineDPException.asException(NodeErrorCode.GET_JSON_PATH_FIELDS_ERROR, "Data in chosen node is not Json format!");
                        }
                        jsonInfos.add(new JsonInfo(allFieldNames.get(index), json, sample));
                    }
                    // With fields [a, b] and a record whose b is null, only a's info is collected,
                    // so the list is reset and the next record is tried.
                    if (jsonInfos.size() != node.getFieldNames().size()) {
                        jsonInfos = new ArrayList<>();
                        continue;
                    }
                    break;
                }

                // The list is empty here when no record qualifies, including when the preview
                // holds no records at all.
                if (jsonInfos.isEmpty()) {
                    throw FineDPException.asException(NodeErrorCode.GET_JSON_PATH_FIELDS_ERROR, "No Json Data!");
                }
                return jsonInfos;
            } catch (IOException e) {
                // An IOException while sampling is rethrown under the node error code with a JSON
                // format message.
                throw FineDPException.asException(NodeErrorCode.GET_JSON_PATH_FIELDS_ERROR, "Not Json format!", e);
            }
        }
        throw FineDPException.asException(NodeErrorCode.GET_JSON_PATH_FIELDS_ERROR);
    }
}
