/*
 * Preview executor for the XML parse node that adds one preview kind, XML_PATH_FIELDS, and leaves
 * every other kind to the parent class. For that kind it reads the parse result set and finds the
 * node's configured field by column name. It then takes the first row whose value there is
 * non-null and non-empty and parses that text into a tree, using the node's namespace prefixes and
 * named XPath entries. The preview id hashes the preview type, field name and XPath settings, so
 * changing any of them gives a different id.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.node.domain.entities.XmlParseNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.StringUtils;
import com.fr.xml.data.DefaultXmlInfo;
import com.fr.xml.data.DefaultXmlParseInfo;
import com.fr.xml.utils.XmlParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class XMLParsePreviewExecutor extends AbstractTransformerPreviewExecutor<XmlParseNode> {
    public XMLParsePreviewExecutor(XmlParseNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                   List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    /**
     * Only XML_PATH_FIELDS is handled here; any other type falls through to the parent's action.
     */
    @Override
    protected Object previewAction() throws IOException {
        switch (previewType) {
            case XML_PATH_FIELDS:
                return getXPathFields();
            default:
                return super.previewAction();
        }

    }

    @Override
    protected String calPreviewId() {
        // MD5 over the concatenated type name, field name and string form of the XPath list;
        // namespaces are not included, so nodes differing only in namespaces get the same id.
        return StringUtils.calMD5(previewType.name() + getNode().getFieldName() + getNode().getxPathInfos().toString());
    }

    public Object getXPathFields() throws IOException {
        // try-with-resources closes the result set after the scan, also when an exception is
        // thrown.
        try (DPResultSet<Column, Record> resultSet = getParseResultSet()) {
            List<DialectMetaColumn> columns = resultSet.getMetaColumns();
            String targetField = getNode().getFieldName();
            // Column position is found by exact name match; a field name absent from the metadata
            // gives -1 and fails with GET_XML_PATH_FIELDS_ERROR.
            int index = columns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()).indexOf(targetField);
            if (index == -1 || resultSet.columnSize() < index) {
                throw FineDPException.asException(NodeErrorCode.GET_XML_PATH_FIELDS_ERROR);
            }
            Column parseColumn = null;
            // Scanning stops at the first usable row, so later rows are never read; null cells and
            // empty strings are skipped.
            while (resultSet.next()) {
                Record row = resultSet.getRow();
                Column column = row.getColumn(index);
                if (!column.isNull() && !StringUtils.isEmpty(column.asString())) {
                    parseColumn = column;
                    break;
                }
            }
            if (parseColumn == null) {
                throw FineDPException.asException(NodeErrorCode.GET_XML_PATH_FIELDS_ERROR, "No XML Data!");
            }
            DefaultXmlInfo defaultXmlInfo = contructXmlInfo(parseColumn.asString());
            return XmlParser.parseTree(defaultXmlInfo);
        }
    }

    /**
     * Each namespace entry contributes its "prefix" and "namespace" values and each XPath entry
     * its "name" and "path" values to the parse settings.
     */
    private DefaultXmlInfo contructXmlInfo(String xmlContent) {
        Map<String, String> namespaces = CollectionUtil.mapListToLinkedMap(getNode().getNamespaces(), "prefix", "namespace");
        Map<String, String> xPathInfos = CollectionUtil.mapListToMap(getNode().getxPathInfos(), "name", "path");
        return new DefaultXmlInfo(xmlContent, new DefaultXmlParseInfo(namespaces, xPathInfos));
    }
}
