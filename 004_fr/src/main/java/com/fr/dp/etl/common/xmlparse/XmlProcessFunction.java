/*
 * Spark UDF that parses one XML string into rows, using the configured parse info, and returns the
 * table reshaped by UdfUtil.unpivot. When unselected fields are passed through and parsing finds
 * no rows, one all-null row is added so later steps still produce output for that input.
 */
package com.fr.dp.etl.common.xmlparse;

import com.fr.dp.etl.utils.UdfUtil;
import com.fr.xml.data.DefaultXmlInfo;
import com.fr.xml.data.XmlParseInfo;
import com.fr.xml.utils.XmlParser;

import java.util.List;

import org.apache.spark.sql.api.java.UDF1;

public class XmlProcessFunction implements UDF1<String, Object> {

    private final XmlParseInfo xmlParseInfo;
    private final boolean passUnselectedFields;

    public XmlProcessFunction(XmlParseInfo xmlParseInfo, boolean passUnselectedFields) {
        this.xmlParseInfo = xmlParseInfo;
        this.passUnselectedFields = passUnselectedFields;
    }

    @Override
    public Object call(String s) throws Exception {
        List<List<String>> table = XmlParser.parseTable(new DefaultXmlInfo(s, xmlParseInfo));
        // 如果是不丢弃字段，则在结果为空的情况下，加入nulls行以适配 unpivot/explode
        if (passUnselectedFields && table.isEmpty()) {
            // The null row's width equals the number of xPaths, matching the column count of
            // parsed rows. This add needs parseTable to return a mutable list.
            table.add(UdfUtil.getNullRow(xmlParseInfo.getxPaths().size()));
        }
        return UdfUtil.unpivot(table);
    }
}
