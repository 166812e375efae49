/*
 * Parses XML held in one column of the upstream frame. The constructor gathers the source field
 * name, the namespace and XPath configurations and the pass-through flag into one entity. Handle
 * checks that configuration in a fixed order and throws an XML parse configuration error with a
 * localized message at the first problem. Only after every check passes does it hand the entity to
 * the first upstream frame.
 */
package com.fr.dp.etl.spark.function;

import com.solberix.utils.StringUtils;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.parsexml.XmlParseEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.xml.utils.XmlParseUtil;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkXmlParseHandler implements SparkStepHandler<Dataset<Row>> {

    private XmlParseEntity xmlParseEntity;

    public SparkXmlParseHandler(Configuration options){
        // passUnselectedFields defaults to false when absent. Namespaces and XPath infos are
        // passed as configuration lists, and the checks below read them back from the entity as
        // maps.
        xmlParseEntity = new XmlParseEntity(
                options.getString("fieldName"),
                options.getListConfiguration("namespaces"),
                options.getListConfiguration("xPathInfos"),
                options.getBool("passUnselectedFields", false)
        );
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        if (StringUtils.isEmpty(xmlParseEntity.getFieldName())) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Field_Empty"));
        }

        if (xmlParseEntity.getxPathInfos().isEmpty()) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Path_Group_Empty"));
        }

        // Every XPath key, and every namespace prefix and URI, must be non-empty. The prefix
        // format check runs last, once every prefix and URI is known to be present.
        if (xmlParseEntity.getxPathInfos().entrySet().stream().anyMatch(p -> StringUtils.isEmpty(p.getKey()))) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Parsed_Field_Empty"));
        }

        if (xmlParseEntity.getNamespaces().entrySet().stream().anyMatch(p -> StringUtils.isEmpty(p.getKey()))) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Namespace_Prefix_Empty"));
        }

        if (xmlParseEntity.getNamespaces().entrySet().stream().anyMatch(p -> StringUtils.isEmpty(p.getValue()))) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Namespace_URI_Empty"));
        }

        if(XmlParseUtil.isNamespacePrefixFormatError(xmlParseEntity.getNamespaces())) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Namespace_Prefix_Format_Error"));
        }

        // The frame is looked up only after all checks pass, so a bad configuration fails even
        // when no upstream frame exists.
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        return etlFrame.parseXml(stepId, xmlParseEntity);
    }
}
