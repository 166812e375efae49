/*
 * Produces the XML tree for the XML parse node from an earlier input data preview instead of
 * reading a result set. It takes the first entry of the preview map and locates the node's
 * configured field among that preview's columns by name. It then picks the first record whose
 * value there is non-null and non-empty and parses that text with the node's namespaces and XPath
 * entries. These are the same lookup and parse steps as XMLParsePreviewExecutor, applied to
 * in-memory records.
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
import com.fr.dp.node.domain.entities.XmlParseNode;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.xml.data.DefaultXmlInfo;
import com.fr.xml.data.DefaultXmlParseInfo;
import com.fr.xml.data.XmlNode;
import com.fr.xml.utils.XmlParser;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class XMLPathPreviewExecutor extends AbstractPreviewExecutor<Map<String, PreviewData>, XmlNode, XmlNode> {
    private final XmlParseNode node;

    public XMLPathPreviewExecutor(XmlParseNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.XML_PATH_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public XmlNode preview(Map<String, PreviewData> previewDataMap) {
        // Entry 0 is the first in the map's iteration order; any further entries are ignored.
        PreviewData data = CollectionUtils.get(previewDataMap, 0).getValue();
        List<DialectMetaColumn> columns = data.getColumns();
        String targetField = node.getFieldName();
        // A field name missing from the preview columns gives -1 and fails with
        // GET_XML_PATH_FIELDS_ERROR.
        int index = columns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()).indexOf(targetField);
        if (index == -1 || columns.size() < index) {
            throw FineDPException.asException(NodeErrorCode.GET_XML_PATH_FIELDS_ERROR);
        }
        Column parseColumn = null;
        List<Record> records = data.getRecords();
        // Only the records carried in the preview are searched; if each one has a null or empty
        // value in that column, "No XML Data!" is raised.
        for (Record row : records) {
            Column column = row.getColumn(index);
            if (!column.isNull() && !StringUtils.isEmpty(column.asString())) {
                parseColumn = column;
                break;
            }
        }
        if (parseColumn == null) {
            throw FineDPException.asException(NodeErrorCode.GET_XML_PATH_FIELDS_ERROR, "No XML Data!");
        }
        DefaultXmlInfo defaultXmlInfo = constructXmlInfo(parseColumn.asString());
        return XmlParser.parseTree(defaultXmlInfo);

    }

    /**
     * Namespace prefixes map to namespaces and XPath names to paths, exactly as in the parse
     * executor.
     */
    private DefaultXmlInfo constructXmlInfo(String xmlContent) {
        Map<String, String> namespaces = CollectionUtil.mapListToLinkedMap(node.getNamespaces(), "prefix", "namespace");
        Map<String, String> xPathInfos = CollectionUtil.mapListToMap(node.getxPathInfos(), "name", "path");
        return new DefaultXmlInfo(xmlContent, new DefaultXmlParseInfo(namespaces, xPathInfos));
    }

}
