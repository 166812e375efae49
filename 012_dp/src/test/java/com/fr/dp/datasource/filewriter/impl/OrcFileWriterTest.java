/*
 * Writes one TIMESTAMP value through OrcFileWriter into a temporary folder on the local Hadoop
 * file system. It then reads the file back with the ORC reader and compares the value, including
 * its milliseconds.
 */
package com.fr.dp.datasource.filewriter.impl;

import com.fr.dp.datasource.accessor.impl.FileSystemAccessor;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.util.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hive.ql.exec.vector.TimestampColumnVector;
import org.apache.hadoop.hive.ql.exec.vector.VectorizedRowBatch;
import org.apache.orc.OrcFile;
import org.apache.orc.Reader;
import org.apache.orc.RecordReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OrcFileWriterTest {

    @Test
    void timestampKeepsItsMilliseconds(@TempDir File dir) throws Exception {
        FileSystem local = FileSystem.getLocal(new org.apache.hadoop.conf.Configuration());
        // The writer gets its file system by unwrapping the accessor, so returning the local file
        // system keeps all output in the temporary folder.
        FileSystemAccessor accessor = new FileSystemAccessor() {
            @Override
            public <T> T unwrap(Class<T> cls) {
                return cls.cast(local);
            }
        };
        Configuration config = Configuration.newDefault();
        config.set("output_dir", dir.getAbsolutePath());
        // The written file is expected at output_dir/t.orc, the name plus the .orc extension.
        config.set("output_file_name", "t");
        config.set("current_batch_count", 1);
        // A single column of type TIMESTAMP, with precision and scale both 0.
        config.set("columnType", Collections.singletonList(DPMetaColumn.of("ts", Types.TIMESTAMP, "timestamp", "ts", 0, 0)));
        OrcFileWriter writer = new OrcFileWriter();
        writer.prepare(config, accessor);
        DefaultRecord record = new DefaultRecord();
        // 1700000000123 ms carries a fraction of 123 ms, which the check at the end must find
        // again.
        record.addColumn(new DateColumn(new Timestamp(1700000000123L)));
        // Records are written first, then the batch is committed, then cleanup runs; the file is
        // read only after all three.
        writer.writeRecord(record);
        writer.commitBatch();
        writer.cleanup();

        Reader reader = OrcFile.createReader(new Path(new File(dir, "t.orc").getAbsolutePath()), OrcFile.readerOptions(local.getConf()).filesystem(local));
        // A batch made from the file's own schema receives the rows; one nextBatch call is enough
        // for one row.
        VectorizedRowBatch batch = reader.getSchema().createRowBatch();
        try (RecordReader rows = reader.rows()) {
            rows.nextBatch(batch);
        }
        // Row 0 of column 0 must equal the written timestamp to the millisecond.
        assertEquals(new Timestamp(1700000000123L), ((TimestampColumnVector) batch.cols[0]).asScratchTimestamp(0));
    }
}
