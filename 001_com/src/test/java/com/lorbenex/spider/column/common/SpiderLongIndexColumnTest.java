/*
 * Checks that a filtered SpiderLongColumn view, reading from a stubbed ColReadService, can be
 * written with its encoding and read back with its long values unchanged.
 */
package com.lorbenex.spider.column.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.solberix.api.model.ColReadService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class SpiderLongIndexColumnTest {

    @Test
    void filteredLongViewIsWrittenWithLongValues() throws IOException {
        // A dynamic proxy stands in for the service: it answers getLongDetailValue,
        // isDetailValueNull and hasGroup, and throws UnsupportedOperationException for any other
        // method.
        ColReadService<?> service = (ColReadService<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ColReadService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLongDetailValue":
                            // Each value is 5,000,000,000 plus the requested index, which is above
                            // the int range, so a value narrowed to int on the way through would
                            // not read back equal.
                            return 5_000_000_000L + (int) args[0];
                        case "isDetailValueNull":
                        case "hasGroup":
                            return false;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        DataColumn view = new SpiderLongColumn(0, 3, service, FieldTypes.createNullable(DataTypes.LONG))
                .filter(new int[]{0, 2});

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        view.getEncoding().writeDataColumn(view, out);
        DataColumn read = view.getEncoding().readDataColumn(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(2, read.rowSize());
        // Row 1 of the view is source row 2, so it must read 5,000,000,002.
        assertEquals(5_000_000_002L, read.getLong(1));
    }
}
