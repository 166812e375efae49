/*
 * Converts index ids to and from strings and bytes. The byte form is one type byte followed by the
 * id's own write output, and read uses that byte to pick the matching reader.
 */
package com.lorbenex.polars.spi.data.index;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IndexIds {

    public static IndexId create(String id) {
        // A string containing the tag is split into column sequence and block number, e.g.
        // "7block3" gives column 7, block 3; the node bits are set to zero because the string form
        // does not carry them.
        if (id.contains(ColumnInBlockIndexId.TAG)) {
            String[] split = id.split(ColumnInBlockIndexId.TAG);
            Preconditions.checkArgument(split.length == 2);
            return new ColumnInBlockIndexId(new ColumnIndexId(0, 0, Long.parseLong(split[0])), Long.parseLong(split[1]));
        }
        return new ColumnIndexId(0, 0, Long.parseLong(id));
    }

    public static IndexId read(byte[] bytes) {
        try {
            return read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] toBytes(IndexId id) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            write(id, os);
            return os.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }


    public static IndexId read(InputStream is) throws IOException {
        IndexId.IndexIdType indexIdType = IndexId.IndexIdType.fromValue(is.read());
        switch (indexIdType) {
            case COLUMN_IN_BLOCK:
                return ColumnInBlockIndexId.read(is);

            case COLUMN:
                return ColumnIndexId.read(is);

            default:
                throw new UnsupportedOperationException("UnSupported IndexIdType " + indexIdType);
        }
    }

    public static void write(IndexId id, OutputStream os) throws IOException {
        os.write(id.getType().toValue());
        // The type byte is written before the cast is checked, so an id that is not an
        // AbstractIndexId leaves one byte in the stream before failing.
        Preconditions.checkArgument(id instanceof AbstractIndexId);
        ((AbstractIndexId) id).write(os);
    }

}
