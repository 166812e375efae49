/*
 * Base class for load tasks that use FileSystemAccessor for file access and pick the file writer
 * from the configuration's fileType.
 */
package com.fr.dp.datasource.task;

import com.fr.dp.datasource.MultiStageLoadTask;
import com.fr.dp.datasource.accessor.impl.FileSystemAccessor;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.impl.OrcFileWriter;
import com.fr.dp.util.Configuration;

public abstract class HadoopMultiStageLoadTask extends MultiStageLoadTask {

    @Override
    protected Class<? extends DPFileAccessor> fileAccessorClass(Configuration configuration) {
        return FileSystemAccessor.class;
    }

    @Override
    protected Class<? extends DPFileWriter> fileWriterClass(Configuration configuration) {
        // An unknown or missing name already throws inside FileFormat.of, before the switch runs.
        FileFormat fileType = FileFormat.of(configuration.getString("fileType"));
        switch (fileType) {
            case ORC:
                return OrcFileWriter.class;
            // Among the known formats only ORC has a writer; JSON, PARQUET, TEXT and CSV reach
            // this branch and throw.
            default:
                throw new UnsupportedOperationException("Unsupported file type: " + fileType + "!");
        }
    }
}
