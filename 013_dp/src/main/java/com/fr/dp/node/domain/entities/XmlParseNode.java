/*
 * Holds the settings of a transformer step that parses an XML field by a list of paths, with
 * optional namespace prefixes and a flag for passing through unselected fields. build passes the
 * field name, namespaces, path entries and the pass-through flag to an XmlParseBuilder and adds
 * the result to the shared ConfigurationBuilder. Two preview factories exist: the general one
 * always returns an XMLParsePreviewExecutor, while the typed one returns an XMLPathPreviewExecutor
 * for the XML path fields preview and defers every other type to the parent. check collects all
 * failures before writing them to the build log.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.StringUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.XmlParseBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.XMLParsePreviewExecutor;
import com.fr.dp.node.infrastructure.executor.XMLPathPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.xml.utils.XmlParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class XmlParseNode extends TransformerNode {
    private String fieldName;
    /**
     * Each entry is read by check through the keys "prefix" and "namespace".
     */
    private List<Map<String, String>> namespaces;
    /**
     * Each entry is read by check through the keys "name" and "path".
     */
    private List<Map<String, String>> xPathInfos;
    private boolean passUnselectedFields;
    private boolean useNamespace;
    public String getFieldName() {
        return fieldName;
    }
    public boolean isPassUnselectedFields() {
        return passUnselectedFields;
    }
    public List<Map<String, String>> getNamespaces() {
        return namespaces;
    }

    public List<Map<String, String>> getxPathInfos() {
        return xPathInfos;
    }
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
    public void setPassUnselectedFields(boolean passUnselectedFields) {
        this.passUnselectedFields = passUnselectedFields;
    }
    public void setNamespaces(List<Map<String, String>> nameSpaces) {
        this.namespaces = nameSpaces;
    }

    public void setxPathInfos(List<Map<String, String>> xPathInfos) {
        this.xPathInfos = xPathInfos;
    }

    public boolean isUseNamespace() {
        return useNamespace;
    }

    public void setUseNamespace(boolean useNamespace) {
        this.useNamespace = useNamespace;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // The node's id becomes the id of the parse configuration.
        builder.addNode(new XmlParseBuilder()
                .newXmlParse(id)
                .rFieldName(fieldName)
                .rNamespaces(namespaces)
                .rXPathInfos(xPathInfos)
                .rPassUnselectedFields(passUnselectedFields)
                .build());
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new XMLParsePreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // A null type throws here instead of reaching the parent; the cast is unchecked, so the
        // caller's type arguments must fit XMLPathPreviewExecutor.
        if (Objects.requireNonNull(type) == PreviewType.XML_PATH_FIELDS) {
            return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new XMLPathPreviewExecutor(this);
        }
        return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        // Every check below runs even after an earlier one fails, so several messages can be
        // logged at once.
        List<ValidityResult> results = new ArrayList<>();
        //xml字段
        if (!DevCheckUtils.check(getFieldName())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Xml_Field_Empty")));
        }
        //xml路径组
        if (getxPathInfos().isEmpty()) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Xml_Path_Group_Empty")));
        }
        //解析字段
        if (getxPathInfos().stream().anyMatch(p -> StringUtils.isEmpty(p.get("name")))) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Xml_Parsed_Field_Empty")));
        }
        //xpath
        if (getxPathInfos().stream().anyMatch(p -> StringUtils.isEmpty(p.get("path")))) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Xml_Parse_XPath_Empty")));
        }
        // The namespace list must be non-null; an empty list passes both the prefix and the URI
        // checks.
        if (getNamespaces().stream().anyMatch(p -> StringUtils.isEmpty(p.get("prefix")))) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Xml_Namespace_Prefix_Empty")));
        }
        if (getNamespaces().stream().anyMatch(p -> StringUtils.isEmpty(p.get("namespace")))) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Xml_Namespace_URI_Empty")));
        }
        // 校验xml前缀名称是否正确
        if (XmlParseUtil.isNamespacePrefixFormatError(CollectionUtil.mapListToMap(namespaces, "prefix","namespace"))) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Check_Xml_Namespace_Prefix_Format_Error")));
        }
        // The collected results are recorded under this node's name.
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }
}
