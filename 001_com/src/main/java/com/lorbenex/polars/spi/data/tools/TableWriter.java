/*
 * Writes a table as the directory savePath/tableName. table.meta holds the column count, names and
 * field types, and the blocks are then written from the iterator as block_#N files. The meta comes
 * from the iterator, not from the blocks, and is written before any block. The overloads fill in
 * SimpleBlockFileWriter and a new TableFileWriter by default.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

public class TableWriter {
    /**
     * The file name that TableReader also resolves to find the meta.
     */
    public static final String META_FILE = "table.meta";

    public static void writeTable(BlockIterator<Void> iteratorHandler, String tableName, Path savePath) {
        writeTable(iteratorHandler, tableName, savePath, new SimpleBlockFileWriter(), new TableFileWriter());
    }

    public static void writeTable(BlockIterator<Void> iteratorHandler, String tableName, Path savePath, TableFileWriter fileWriter) {
        writeTable(iteratorHandler, tableName, savePath, new SimpleBlockFileWriter(), fileWriter);
    }

    public static void writeTable(BlockIterator<Void> iteratorHandler, String tableName, Path savePath, BlockFileWriter writer, TableFileWriter fileWriter) {
        File saveDir = savePath.resolve(tableName).toFile();
        Optional<BlockMeta> meta = iteratorHandler.getBlockMeta();
        // An iterator that cannot report its meta is rejected before anything is written.
        Preconditions.checkArgument(meta.isPresent(), "cannot get meta from iterator");
        // Writing the meta first means the meta file exists even if writing a block fails later.
        writeMeta(meta.get(), saveDir.toPath(), fileWriter);
        BlockIteratorWriter.writeBlockStream(iteratorHandler, saveDir.toPath(), fileWriter, writer);
    }

    /**
     * Encodes the count, then each name and field type, into memory, and writes it all in one
     * call; any I/O failure becomes IllegalStateException.
     */
    private static void writeMeta(BlockMeta blockMeta, Path saveDir, TableFileWriter fileWriter) {
        Path metaFile = saveDir.resolve(META_FILE);
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(EncodingUtils.toBytes(blockMeta.size()));
            for (int i = 0; i < blockMeta.size(); i++) {
                EncodingUtils.writeString(blockMeta.getName(i), outputStream);
                FieldTypeEncoding.encode(blockMeta.getFieldType(i), outputStream);
            }
            fileWriter.writeFile(outputStream.toByteArray(), metaFile.toFile());
        } catch (IOException e) {
            throw new IllegalStateException("write table meta failed", e);
        }
    }
}
