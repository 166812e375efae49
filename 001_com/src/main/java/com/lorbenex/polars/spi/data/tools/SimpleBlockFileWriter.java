/*
 * Serializes a Block into one file. Low-cardinality columns are first converted to plain columns.
 * A new SimpleBlock is built so that its field types match the converted columns. The bytes are
 * collected in memory and handed to the TableFileWriter in a single write.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.tools.LowCardUtils;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class SimpleBlockFileWriter implements BlockFileWriter {

    @Override
    public void writeBlockToFile(Block block, File file, TableFileWriter writer) throws IOException {
        DataColumn[] columns = block.getDataColumns();
        // low card列先转换为普通列再序列化
        for (int i = 0; i < block.getBlockMeta().size(); i++) {
            FieldType fieldType = block.getDataColumns()[i].getFieldType();
            if (FieldTypes.isLowCard(fieldType)) {
                // Each low-card column is replaced in the array by its plain form, so the
                // serialized data has no low-card encoding.
                columns[i] = LowCardUtils.convertLowCard2Simple((LowCardDataColumn) columns[i]);
            }
        }
        // Field types are taken again from the converted columns, so the meta no longer names a
        // low-card type.
        block = new SimpleBlock(block.getRowSize(), Arrays.stream(columns).map(DataColumn::getFieldType).toArray(FieldType[]::new), block.getColumnNames(), columns);
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            BlockSerde.serialize(block, outputStream);
            // The whole block is held in memory as one byte array before the file is written.
            writer.writeFile(outputStream.toByteArray(), file);
        }
    }
}
