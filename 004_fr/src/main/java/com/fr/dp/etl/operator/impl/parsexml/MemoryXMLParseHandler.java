/*
 * Validates an XML-parse step configuration and hands it to the upstream frame. handle reads the
 * source field, the namespace list, the XPath list and the pass-through flag into an entity. It
 * runs its checks in a fixed order, so only the first failure is reported, with a localized
 * message. It then delegates parsing to the first frame in the input map.
 */
package com.fr.dp.etl.operator.impl.parsexml;

import com.solberix.utils.StringUtils;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.MemoryHandler;
import com.fr.dp.etl.operator.parsexml.XmlParseEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.springframework.stereotype.Component;
import com.fr.xml.utils.XmlParseUtil;

import java.util.Map;

@Component
public class MemoryXMLParseHandler implements MemoryHandler {

    @Override
    public String getType() {
        // Type string this handler reports for the XML-parse step.
        return "XML_PARSE";
    }

    @Override
    public ETLFrame<?> handle(String stepId, Map<String, ETLFrame<?>> frameMap, Configuration configuration) {
        // The pass-through flag defaults to false, so unselected fields are dropped unless the
        // configuration turns it on.
        XmlParseEntity xmlParseEntity = new XmlParseEntity(configuration.getString("fieldName"),
                configuration.getListConfiguration("namespaces"),
                configuration.getListConfiguration("xPathInfos"),
                configuration.getBool("passUnselectedFields", Boolean.FALSE));
        if (StringUtils.isEmpty(xmlParseEntity.getFieldName())) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Field_Empty"));
        }
        // At least one XPath entry is required. An empty namespace map is allowed, because the
        // namespace checks below find no match in it.
        if (xmlParseEntity.getxPathInfos().isEmpty()) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Path_Group_Empty"));
        }
        // Every XPath entry needs a non-empty key; one blank key rejects the whole configuration.
        if (xmlParseEntity.getxPathInfos().entrySet().stream().anyMatch(p -> StringUtils.isEmpty(p.getKey()))) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Parsed_Field_Empty"));
        }
        // Prefix and URI are checked separately, so a namespace with both empty reports only the
        // prefix error.
        if (xmlParseEntity.getNamespaces().entrySet().stream().anyMatch(p -> StringUtils.isEmpty(p.getKey()))) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Namespace_Prefix_Empty"));
        }
        if (xmlParseEntity.getNamespaces().entrySet().stream().anyMatch(p -> StringUtils.isEmpty(p.getValue()))) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Namespace_URI_Empty"));
        }
        // The prefix format rule belongs to XmlParseUtil. It runs only after every prefix and URI
        // is known to be non-empty.
        if (XmlParseUtil.isNamespacePrefixFormatError(xmlParseEntity.getNamespaces())) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Namespace_Prefix_Format_Error"));
        }
        // The first entry in the map's iteration order supplies the upstream frame, and only that
        // frame is used.
        ETLFrame<?> etlFrame = CollectionUtils.get(frameMap, 0).getValue();
        return etlFrame.parseXml(stepId, xmlParseEntity);
    }
}
