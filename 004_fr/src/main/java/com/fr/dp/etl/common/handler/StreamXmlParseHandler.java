/*
 * Validates an XML-parse configuration and turns it into a streaming flat-map operator that parses
 * XML held in one record field. handle reads the field name, namespaces, XPath infos and the
 * passUnselectedFields flag into an XmlParseEntity. It then runs its checks in a fixed order and
 * throws XML_PARSE_CONFIG_ERROR, with a localized message, at the first one that fails. Only when
 * every check passes does it build FDLXmlParseFunction from the upstream meta columns. That
 * function is wrapped in a StreamFlatMap whose output columns are the ones the function reports.
 */
package com.fr.dp.etl.common.handler;

import com.solberix.utils.StringUtils;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.fdl.flatmap.FDLXmlParseFunction;
import com.fr.dp.etl.common.operators.StreamFlatMap;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.operator.parsexml.XmlParseEntity;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.stereotype.Component;
import com.fr.xml.utils.XmlParseUtil;

@Component
public class StreamXmlParseHandler implements StreamOperatorHandler {

    /**
     * Returns the fixed type key "XML_PARSE" that this handler answers to.
     */
    @Override
    public String getType() {
        return "XML_PARSE";
    }

    @Override
    public StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        // When passUnselectedFields is absent from the configuration it defaults to false.
        XmlParseEntity xmlParseEntity = new XmlParseEntity(
                configuration.getString("fieldName"),
                configuration.getListConfiguration("namespaces"),
                configuration.getListConfiguration("xPathInfos"),
                configuration.getBool("passUnselectedFields", false)
        );
        if (StringUtils.isEmpty(xmlParseEntity.getFieldName())) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR,
                    InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Field_Empty"));
        }
        // An empty XPath group is rejected before the per-entry checks, so those checks always
        // have at least one entry to inspect.
        if (xmlParseEntity.getxPathInfos().isEmpty()) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR,
                    InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Path_Group_Empty"));
        }
        // A single entry with an empty key fails the whole configuration, even when every other
        // entry is valid.
        if (xmlParseEntity.getxPathInfos().entrySet().stream().anyMatch(p -> StringUtils.isEmpty(p.getKey()))) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR,
                    InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Parsed_Field_Empty"));
        }
        // Namespace prefix and URI are checked separately so that the message names the half that
        // is missing.
        if (xmlParseEntity.getNamespaces().entrySet().stream().anyMatch(p -> StringUtils.isEmpty(p.getKey()))) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR,
                    InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Namespace_Prefix_Empty"));
        }
        if (xmlParseEntity.getNamespaces().entrySet().stream().anyMatch(p -> StringUtils.isEmpty(p.getValue()))) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR,
                    InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Namespace_URI_Empty"));
        }
        // The format check runs after the emptiness checks, so it only ever sees non-empty
        // prefixes and URIs.
        if (XmlParseUtil.isNamespacePrefixFormatError(xmlParseEntity.getNamespaces())) {
            throw FineDPException.asException(ETLErrorCode.XML_PARSE_CONFIG_ERROR,
                    InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Xml_Namespace_Prefix_Format_Error"));
        }
        // The function derives its own output columns from the upstream meta columns, and those
        // columns then become the operator's meta columns.
        FDLXmlParseFunction function = new FDLXmlParseFunction(xmlParseEntity, chainNode.getMetaColumns());
        return new StreamFlatMap<>(configuration, function)
                .buildMetaColumns(function.getFunctionMetaColumns());
    }
}
