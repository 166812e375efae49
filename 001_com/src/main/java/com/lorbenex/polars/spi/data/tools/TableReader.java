/*
 * Opens a table directory written by TableWriter. It checks that the directory and its table.meta
 * file exist, decodes the meta, and hands the consumer the directory name together with a block
 * iterator over the block_#N files. Blocks are read only as the consumer calls nextBlock. The
 * BiFunction variants pass back the consumer's Long result.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

public class TableReader {

    public static void readTable(Path path, BiConsumer<String, BlockIterator<Void>> consumer) {
        readTable(path, consumer, new SimpleBlockFileReader());
    }

    public static long readTable(Path path, BiFunction<String, BlockIterator<Void>, Long> consumer) {
        return readTable(path, consumer, new SimpleBlockFileReader());
    }

    /**
     * Fails before any reading if the path is not a directory or has no meta file.
     */
    public static void readTable(Path path, BiConsumer<String, BlockIterator<Void>> consumer, BlockFileReader reader) {
        Preconditions.checkArgument(path.toFile().exists() && path.toFile().isDirectory(), "the path does not exist or it is not directory");
        File metaFile = path.resolve(TableWriter.META_FILE).toFile();
        Preconditions.checkArgument(metaFile.exists(), "meta file not found");
        BlockMeta meta = readMeta(metaFile);
        // The table name given to the consumer is the directory's own name, which is the tableName
        // used when the table was written.
        consumer.accept(path.toFile().getName(), BlockIteratorReader.readBlockSteam(path, meta, reader));
    }

    /**
     * Same checks as the void variant. The consumer's result is unboxed to long, so a null return
     * would throw NullPointerException.
     */
    public static long readTable(Path path, BiFunction<String, BlockIterator<Void>, Long> consumer, BlockFileReader reader) {
        Preconditions.checkArgument(path.toFile().exists() && path.toFile().isDirectory(), "the path does not exist or it is not directory");
        File metaFile = path.resolve(TableWriter.META_FILE).toFile();
        Preconditions.checkArgument(metaFile.exists(), "meta file not found");
        BlockMeta meta = readMeta(metaFile);
        return consumer.apply(path.toFile().getName(), BlockIteratorReader.readBlockSteam(path, meta, reader));
    }

    private static BlockMeta readMeta(File metaFile) {
        try (FileInputStream inputStream = new FileInputStream(metaFile)) {
            // Reads the layout that writeMeta writes: a column count, then each column's name and
            // its encoded FieldType, in column order.
            int fieldSize = EncodingUtils.readInt(inputStream);
            ColumnMeta[] columnMetas = new ColumnMeta[fieldSize];
            for (int i = 0; i < fieldSize; i++) {
                String name = EncodingUtils.readString(inputStream);
                FieldType fieldType = FieldTypeEncoding.decode(inputStream);
                columnMetas[i] = new ColumnMeta(name, fieldType);
            }
            return BlockMeta.create(columnMetas);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

}
