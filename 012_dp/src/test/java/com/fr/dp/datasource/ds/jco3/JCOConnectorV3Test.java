/*
 * Builds a JCo V3 connector from minimal destination properties and calls generateRow in TABLE
 * mode on a single field. The field's text begins with the delimiter, and the test checks that the
 * empty first column is not dropped.
 */
package com.fr.dp.datasource.ds.jco3;

import com.fr.dp.datasource.connection.bean.SapErpField;
import com.fr.dp.datasource.ds.SapErpRow;
import com.sap.conn.jco.ext.DestinationDataProvider;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A row read in TABLE mode comes as one "^"-delimited text and is split into its columns.
 */
class JCOConnectorV3Test {

    @Test
    void aRowWithAnEmptyFirstColumnKeepsAllColumns() {
        Properties properties = new Properties();
        // Only the application server host and system number are set; no connection is opened by
        // this test.
        properties.setProperty(DestinationDataProvider.JCO_ASHOST, "127.0.0.1");
        properties.setProperty(DestinationDataProvider.JCO_SYSNR, "00");
        SapErpField wa = new SapErpField();
        wa.setName("WA");
        // The leading ^ places an empty column before B and C.
        wa.setValue("^B^C");
        SapErpRow row = new SapErpRow();
        row.addField(wa);

        // Three columns are expected, the first an empty string, with an empty field list passed.
        assertEquals(Arrays.asList("", "B", "C"),
                JCOConnectorV3.create(properties).generateRow("TABLE", row, Collections.emptyList()));
    }
}
