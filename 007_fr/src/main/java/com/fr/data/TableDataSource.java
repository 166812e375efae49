package com.fr.data;

import com.fr.base.TableData;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;

/**
 * 按名称提供数据集（如模板中的数据集）
 */
public interface TableDataSource extends XMLReadable {

    /**
     * Calculator attribute under which the data source of the current calculation is kept.
     */
    CalculatorKey KEY = CalculatorKey.createKey("TableDataSource");

    Iterator getTableDataNameIterator();

    TableData getTableData(String name);

    void putTableData(String name, TableData tableData);

    void readXML(XMLableReader reader);

    void writeXML(XMLPrintWriter writer);
}
