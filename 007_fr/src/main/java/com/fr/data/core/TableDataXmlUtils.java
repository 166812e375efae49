/*
 * Writes table data, stored procedures, connections and data sources as XML elements and reads
 * them back. Each element carries a "class" attribute with the implementation's class name and,
 * for named objects, a "name" attribute. Writing goes through writeObject, or a direct path for
 * data sources. Reading goes through readObject, which loads the class, checks it against the
 * expected type, creates it with its no-argument constructor and lets it read the element's
 * content.
 */
package com.fr.data.core;

import com.fr.base.TableData;
import com.fr.data.impl.Connection;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.general.data.DataSource;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * 数据集、存储过程、数据连接和数据源的XML读写。
 * 每个对象写成一个带class属性（实现类）的元素，读时按class创建实例再读其内容。
 */
public class TableDataXmlUtils {

    public static final String TABLE_DATA_TAG = "TableData";
    public static final String PROCEDURE_TAG = "Procedure";
    public static final String CONNECTION_TAG = "Connection";
    public static final String DATA_SOURCE_TAG = "DataSource";

    private TableDataXmlUtils() {
    }

    /**
     * The "name" attribute is written only when name is not null.
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData tableData, String name) {
        writeObject(writer, TABLE_DATA_TAG, tableData, name);
    }

    public static void writeXMLStoreProcedure(XMLPrintWriter writer, StoreProcedure procedure, String name) {
        writeObject(writer, PROCEDURE_TAG, procedure, name);
    }

    public static void writeXMLConnection(XMLPrintWriter writer, Connection connection) {
        // The element gets no "name" attribute.
        writeXMLConnection(writer, connection, null);
    }

    public static void writeXMLConnection(XMLPrintWriter writer, Connection connection, String name) {
        writeObject(writer, CONNECTION_TAG, connection, name);
    }

    public static void writeXMLDataSource(XMLPrintWriter writer, DataSource dataSource) {
        // A null data source writes nothing.
        if (dataSource == null) {
            return;
        }
        writer.startTAG(DATA_SOURCE_TAG).attr("class", dataSource.getClass().getName());
        dataSource.writeXML(writer);
        writer.end();
    }

    /**
     * Reads the table data of the current element, or null when its class is unknown.
     */
    public static TableData readXMLTableData(XMLableReader reader) {
        return readObject(reader, TableData.class);
    }

    public static Connection readXMLConnection(XMLableReader reader) {
        return readObject(reader, Connection.class);
    }

    public static DataSource readXMLDataSource(XMLableReader reader) {
        return readObject(reader, DataSource.class);
    }

    private static void writeObject(XMLPrintWriter writer, String tag, Object object, String name) {
        // A null object produces no element at all.
        if (object == null) {
            return;
        }
        writer.startTAG(tag);
        if (name != null) {
            writer.attr("name", name);
        }
        writer.attr("class", object.getClass().getName());
        // The content writer is picked by runtime type. An object of none of these types still
        // gets an element with only its attributes.
        if (object instanceof TableData) {
            ((TableData) object).writeXML(writer);
        } else if (object instanceof Connection) {
            ((Connection) object).writeXML(writer);
        } else if (object instanceof StoreProcedure) {
            ((StoreProcedure) object).writeXML(writer);
        }
        writer.end();
    }

    private static <T> T readObject(XMLableReader reader, Class<T> type) {
        // Without a "class" attribute nothing is created and the element's content is not read.
        String className = reader.getAttrAsString("class", null);
        if (className == null) {
            return null;
        }
        try {
            Class<?> clazz = StableUtils.classForName(className);
            // The type is checked before the class is instantiated, so a class of another type is
            // never constructed.
            if (!type.isAssignableFrom(clazz)) {
                FineLoggerFactory.getLogger().error("[XML] {} is not a {}", className, type.getSimpleName());
                return null;
            }
            // This needs an accessible no-argument constructor. Without one the exception below is
            // caught and null is returned.
            Object object = clazz.getDeclaredConstructor().newInstance();
            // An object that is not XMLReadable is returned in its default state.
            if (object instanceof XMLReadable) {
                reader.readXMLObject((XMLReadable) object);
            }
            return type.cast(object);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[XML] Cannot read " + className + ": " + e.getMessage(), e);
            return null;
        }
    }
}
