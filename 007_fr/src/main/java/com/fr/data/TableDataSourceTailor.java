/*
 * Copies the named table data of a source into a new source that holds only those entries. It
 * returns an empty source, which writes an empty TableDataMap element, when the input is null or
 * lists no names.
 */
package com.fr.data;

import com.fr.base.TableData;
import com.fr.stable.xml.XMLPrintWriter;

import java.util.Iterator;

public class TableDataSourceTailor {
    public static TableDataSource extractTableData(TableDataSource tds) {
        TableDataSource target = new TableDataOnlySource();
        if (tds == null) {
            return new EmptyTableDataSource();
        }
        Iterator iterator = tds.getTableDataNameIterator();
        boolean isEmpty = true;
        while (iterator.hasNext()) {
            // Any name counts as content even if its data is null, so a source whose names all map
            // to null yields an empty TableDataOnlySource rather than EmptyTableDataSource.
            isEmpty = false;
            String name = (String) iterator.next();
            TableData td = tds.getTableData(name);
            if (td == null) {
                continue;
            }
            target.putTableData(name, td);
        }
        if (isEmpty) {
            return new EmptyTableDataSource();
        }
        return target;
    }

    private static class TableDataOnlySource extends AbstractTableDataSource {
    }

    private static class EmptyTableDataSource extends AbstractTableDataSource {
        @Override
        public void writeXML(XMLPrintWriter writer) {
            writer.startTAG("TableDataMap");
            writer.end();
        }
    }
}
