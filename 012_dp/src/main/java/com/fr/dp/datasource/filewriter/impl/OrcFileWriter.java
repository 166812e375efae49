/*
 * Writes records into a single ZLIB-compressed ORC file through the Hadoop FileSystem unwrapped
 * from the accessor. prepare stores the configuration and accessor and calls init. init builds the
 * ORC schema from the "columnType" metadata, opens the writer and allocates one reusable row
 * batch. Each writeRecord copies a record into the next row of that batch, commitBatch appends the
 * batch to the file and empties it, and cleanup closes the writer. Callers must prepare first,
 * commit before the batch fills, and call cleanup to finish the file.
 */
package com.fr.dp.datasource.filewriter.impl;

import com.fr.dp.datasource.accessor.impl.FileSystemAccessor;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.util.BigdataErrorCode;
import com.fr.dp.datasource.util.fs.DPHDFSErrorCode;
import com.fr.dp.datasource.util.fs.DPOrcWriterOptions;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hive.common.type.HiveDecimal;
import org.apache.hadoop.hive.ql.exec.vector.BytesColumnVector;
import org.apache.hadoop.hive.ql.exec.vector.ColumnVector;
import org.apache.hadoop.hive.ql.exec.vector.DateColumnVector;
import org.apache.hadoop.hive.ql.exec.vector.DecimalColumnVector;
import org.apache.hadoop.hive.ql.exec.vector.DoubleColumnVector;
import org.apache.hadoop.hive.ql.exec.vector.LongColumnVector;
import org.apache.hadoop.hive.ql.exec.vector.TimestampColumnVector;
import org.apache.hadoop.hive.ql.exec.vector.VectorizedRowBatch;
import org.apache.hadoop.hive.serde2.io.HiveDecimalWritable;
import org.apache.orc.CompressionKind;
import org.apache.orc.OrcFile;
import org.apache.orc.TypeDescription;
import org.apache.orc.Writer;

public class OrcFileWriter implements DPFileWriter {
    private static final String FILE_SUFFIX = ".orc";
    private Configuration config;
    private FileSystemAccessor fileAccessor;
    private String outputDir;
    private Writer writer;
    /**
     * Reusable row buffer sized by "current_batch_count". setBatch fills it, and commitBatch
     * flushes and resets it.
     */
    private VectorizedRowBatch batch;

    /**
     * Deletes the whole output directory, not just the file this writer created.
     */
    @Override
    public void remove() {
        fileAccessor.delete(outputDir);
    }

    @Override
    public void prepare(Configuration config, DPFileAccessor fileAccessor) {
        this.config = config;
        this.fileAccessor = (FileSystemAccessor) fileAccessor;
        init();
    }

    @Override
    public void writeRecord(Record record) {
        setBatch(record);
    }

    public void init() {
        outputDir = config.getString("output_dir");
        String baseFileName = config.getString("output_file_name");
        // The file name is the configured base name plus ".orc"; for example, "part0" becomes
        // "part0.orc" inside output_dir.
        String fileName = fileAccessor.pathJoin(outputDir, baseFileName + FILE_SUFFIX);
        List<DPMetaColumn> columns = config.getList("columnType", DPMetaColumn.class);
        TypeDescription typeDescription = getColumnTypeInspectors(columns);
        FileSystem fileSystem = fileAccessor.unwrap(FileSystem.class);
        DPOrcWriterOptions options = new DPOrcWriterOptions(null, fileSystem.getConf());
        // supportUnknownVersion defaults to true, so only an explicit false switches the options
        // to the adaptor version.
        if (!config.getBool("supportUnknownVersion", true)) {
            options.setAdaptorVersion();
        }
        // overwrite(true) replaces any existing file at the same path instead of failing.
        options.setSchema(typeDescription).compress(CompressionKind.ZLIB).fileSystem(fileSystem).overwrite(true);
        // Any Throwable raised while creating the writer, including errors, is wrapped as an HDFS
        // write-file error.
        try {
            writer = OrcFile.createWriter(new Path(fileName), options);
        } catch (Throwable e) {
            throw FineDPException.asException(DPHDFSErrorCode.HDFS_WRITE_FILE_ERROR, e);
        }
        // The batch capacity equals current_batch_count. setBatch indexes rows by batch.size, so
        // no more than this many rows may be written between two commitBatch calls.
        int batchSize = config.getInt("current_batch_count");
        batch = typeDescription.createRowBatch(batchSize);
    }

    @Override
    public void commitBatch() {
        try {
            // The batch is appended before it is reset, so if addRowBatch throws, the batch keeps
            // its rows and size.
            writer.addRowBatch(batch);
            // reset sets size back to zero and clears the null flags, so the same vectors are
            // reused for the next batch.
            batch.reset();
        } catch (IOException e) {
            throw FineDPException.asException(BigdataErrorCode.COMMIT_BATCH_ERROR, e);
        }

    }

    @Override
    public void cleanup() {
        // Closing finishes the ORC file. Rows still in the batch without a commitBatch are not
        // added here, and any close error is suppressed by closeQuietly.
        IOUtils.closeQuietly(writer);
    }

    @Override
    public String getLoadingPath() {
        return fileAccessor.getAbsolutePath(outputDir);
    }

    /**
     * Copies one record into row batch.size and then increments size. Record column i goes to
     * schema field i, so the record's column order must match the columnType list used in init.
     */
    private void setBatch(Record record) {
        int rowCount = batch.size++;
        // Each column tests null first, then the vector type. A date is shifted by the default
        // zone's raw offset before being truncated to days; for example, -28,800,000 ms in a UTC+8
        // zone becomes 0 ms, which is day 0. The raw offset ignores daylight saving. Values bound
        // for byte vectors, including date columns, are written as UTF-8 text from asString. For
        // long vectors, a bytes column holding "t" or "f" is stored as 1 or 0.
        for (int i = 0; i < batch.cols.length; i++) {
            ColumnVector col        = batch.cols[i];
            Column       column = record.getColumnByIndex(i);
            // A null value marks the row as null and clears noNulls, so readers must consult
            // isNull for this vector.
            if(column.isNull()){
                col.noNulls = false;
                col.isNull[rowCount] = true;
            } else if (col instanceof DateColumnVector) {
                ((DateColumnVector) col).vector[rowCount] = TimeUnit.MILLISECONDS.toDays(column.asLong() + TimeZone.getDefault().getRawOffset());
            } else if (col instanceof BytesColumnVector && column instanceof DateColumn) {
                ((BytesColumnVector) col).setVal(rowCount, column.asString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } else if (col instanceof BytesColumnVector) {
                ((BytesColumnVector) col).setVal(rowCount, column.asString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } else if (col instanceof DecimalColumnVector) {
                ((DecimalColumnVector) col).vector[rowCount] = new HiveDecimalWritable(HiveDecimal.create(column.asBigDecimal()));
            } else if (col instanceof LongColumnVector) {
                // textual booleans "t"/"f" are stored as 1/0
                if(column instanceof BytesColumn
                        && ("t".equals(column.asString()) || "f".equals(column.asString()))) {
                    ((LongColumnVector) col).vector[rowCount] = "t".equals(column.asString()) ? 1L : 0L;
                } else{
                    ((LongColumnVector) col).vector[rowCount] = column.asLong();
                }
            } else if (col instanceof DoubleColumnVector) {
                ((DoubleColumnVector) col).vector[rowCount] = column.asDouble();
            } else if(col instanceof TimestampColumnVector){
                // time holds the full milliseconds and nanos holds the sub-second part in
                // nanoseconds. floorMod keeps that part non-negative: 1,234,567 ms gives
                // 567,000,000, and -1 ms gives 999,000,000.
                long millis = column.asLong();
                ((TimestampColumnVector) col).time[rowCount] = millis;
                ((TimestampColumnVector) col).nanos[rowCount] = (int) Math.floorMod(millis, 1000L) * 1000000;
            } else {
                // Reached only for vector types that none of the branches above handle.
                throw FineDPException.asException(DPHDFSErrorCode.ILLEGAL_VALUE,
                        InterProviderFactory.getProvider().getLocText("FDL_Datasource-Hive-HDFS-Type-Not-Support"));
            }
        }
    }

    /**
     * Builds the ORC struct schema with one field per DPMetaColumn, in list order and under that
     * column's name, chosen by its java.sql.Types code.
     */
    private static TypeDescription getColumnTypeInspectors(List<DPMetaColumn> columns) {
        TypeDescription typeDescription = TypeDescription.createStruct();
        for (DPMetaColumn dpMetaColumn : columns) {
            int    columnType = dpMetaColumn.getColumnType();
            String columnName = dpMetaColumn.getName();
            switch (columnType) {
                case Types.TINYINT:
                    typeDescription.addField(columnName, TypeDescription.createByte());
                    break;
                case Types.SMALLINT:
                    typeDescription.addField(columnName, TypeDescription.createShort());
                    break;
                case Types.INTEGER:
                    typeDescription.addField(columnName, TypeDescription.createInt());
                    break;
                case Types.BIGINT:
                    typeDescription.addField(columnName, TypeDescription.createLong());
                    break;
                case Types.FLOAT:
                case Types.REAL:
                    typeDescription.addField(columnName, TypeDescription.createFloat());
                    break;
                case Types.DOUBLE:
                    typeDescription.addField(columnName, TypeDescription.createDouble());
                    break;
                // Precision and scale are taken directly from the column metadata.
                case Types.NUMERIC:
                case Types.DECIMAL:
                    int precision = dpMetaColumn.getPrecision();
                    int scale = dpMetaColumn.getScale();
                    typeDescription.addField(columnName,
                            TypeDescription.createDecimal().withScale(scale).withPrecision(precision));
                    break;
                // BIT is stored as binary, not as boolean.
                case Types.BIT:
                case Types.BINARY:
                case Types.BLOB:
                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                    typeDescription.addField(columnName, TypeDescription.createBinary());
                    break;
                case Types.BOOLEAN:
                    typeDescription.addField(columnName, TypeDescription.createBoolean());
                    break;
                case Types.LONGNVARCHAR:
                case Types.LONGVARCHAR:
                case Types.NVARCHAR:
                case Types.VARCHAR:
                    // A precision of Integer.MAX_VALUE marks unbounded text and maps to string.
                    // Any other precision becomes the varchar maximum length; for example, 255
                    // gives varchar(255).
                    if(dpMetaColumn.getPrecision() == Integer.MAX_VALUE){
                        typeDescription.addField(columnName, TypeDescription.createString());
                    } else {
                        typeDescription.addField(columnName, TypeDescription.createVarchar().withMaxLength(dpMetaColumn.getPrecision()));
                    }
                    break;
                case Types.CHAR:
                case Types.NCHAR:
                    typeDescription.addField(columnName, TypeDescription.createChar().withMaxLength(dpMetaColumn.getPrecision()));
                    break;
                case Types.DATE:
                    typeDescription.addField(columnName, TypeDescription.createDate());
                    break;
                case Types.TIMESTAMP:
                    typeDescription.addField(columnName, TypeDescription.createTimestamp());
                    break;
                // The listed types, and any code not matched above, fall back to string.
                case Types.ARRAY:
                case Types.CLOB:
                case Types.NCLOB:
                case Types.TIMESTAMP_WITH_TIMEZONE:
                case Types.TIME:
                case Types.TIME_WITH_TIMEZONE:
                case Types.DATALINK:
                case Types.DISTINCT:
                case Types.JAVA_OBJECT:
                case Types.NULL:
                case Types.OTHER:
                case Types.REF:
                case Types.ROWID:
                case Types.SQLXML:
                case Types.STRUCT:
                default:
                    typeDescription.addField(columnName, TypeDescription.createString());
            }
        }
        return typeDescription;
    }
}
