/*
 * Configures a Spark XML-parse step tagged XML_PARSE, started with newXmlParse rather than the
 * inherited newTransformer. Namespaces and XPath entries are passed as lists of string maps and
 * stored as given, together with the source field name and a pass-through flag.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;

import java.util.List;
import java.util.Map;

public class XmlParseBuilder extends AbstractSparkBuilder {

    public XmlParseBuilder newXmlParse(String stepId) {
        super.newTransformer(stepId);
        this.configuration.set("SparkStepType", SparkHandlers.XML_PARSE.name());
        return this;
    }

    public XmlParseBuilder rFieldName(String fieldName) {
        this.configuration.set("parameter.fieldName", fieldName);
        return this;
    }

    public XmlParseBuilder rNamespaces(List<Map<String, String>> namespaces) {
        this.configuration.set("parameter.namespaces", namespaces);
        return this;
    }

    public XmlParseBuilder rXPathInfos(List<Map<String, String>> xmlParseInfo) {
        // Written to parameter.xPathInfos, whatever the argument is named.
        this.configuration.set("parameter.xPathInfos", xmlParseInfo);
        return this;
    }

    public XmlParseBuilder rPassUnselectedFields(boolean passUnselectedFields) {
        this.configuration.set("parameter.passUnselectedFields", passUnselectedFields);
        return this;
    }

}
