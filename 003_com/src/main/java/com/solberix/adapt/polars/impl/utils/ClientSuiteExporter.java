/*
 * Writes a recorded task's table data out as a suite file. The target name comes from the pls name
 * and an existing file is refused. The task JSON, the session's table iterator function for the
 * configured table space (each result wrapped in BlockIteratorHandlerAdaptor) and the absolute
 * target path then go to the pls export utility.
 */
package com.solberix.adapt.polars.impl.utils;

import com.lorbenex.polars.api.utils.PlsTableExpUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.visual.controller.BlockIteratorHandlerAdaptor;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.utils.Constants;
import com.fr.file.FileCommonUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ClientSuiteExporter {

    public static final String DATA_FILE_SUFFIX = ".suite2";

    private String tableSpace = Constants.TABLE_SPACE;

    private String schema = "default_schema";

    public ClientSuiteExporter(String tableSpace, String schema) {
        this.tableSpace = tableSpace;
        this.schema = schema;
    }

    /**
     * Replaces every ".pls" with the suite suffix, so "q1.pls" becomes "q1.suite2"; a name without
     * ".pls" is kept as is.
     */
    private String parseSuiteName(String fileName) {
        return fileName.replace(".pls", DATA_FILE_SUFFIX);
    }

    @NotNull
    public File export(String taskJson, String plsName, String pickFolder) throws IOException {
        // 直接导出到目标地址
        Path savePath = Paths.get(pickFolder, parseSuiteName(plsName));
        File file = savePath.toFile();

        // Export never overwrites: an existing target fails this precondition before any data is
        // read.
        Preconditions.checkArgument(!file.exists());

        Preconditions.checkNotNull(taskJson);

        PlsTableExpUtils
                .exportDataFromPls(taskJson, SessionBIImpl.getInstance().getTableName2BlockIter(tableSpace).andThen(
                        BlockIteratorHandlerAdaptor::new), FileCommonUtils.getAbsolutePath(file));

        return Objects.requireNonNull(file, "file is null");
    }
}
