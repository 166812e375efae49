/*
 * Replays recorded .pls query files against one transaction and writes each result as a CSV file
 * named after its plan file into an empty folder.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.api.utils.Utils4Test;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.spi.data.Block;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class QueryCSVResult {
    /**
     * resultFolder must exist and be empty, so no earlier result is overwritten. Entries that are
     * not existing .pls files are skipped. A failure on one file is printed to stderr and the loop
     * goes on to the next file.
     */
    public static void gen(Transaction transaction, File resultFolder, File... plsFiles) throws IOException {
        Preconditions.checkArgument(resultFolder.exists() , "结果文件夹必须存在，且为空文件夹");
        Preconditions.checkArgument(resultFolder.isDirectory() && resultFolder.list().length == 0 , "结果导入防止覆盖，需要指定一个空文件夹");
        for (int i = 0; i < plsFiles.length; i++) {
            try {
                File plsFile = plsFiles[i];
                System.out.println("Run and record result:" + plsFile.toPath().toString());
                if (plsFile.isFile() && plsFile.exists() && plsFile.getAbsolutePath().endsWith(".pls")) {
                    QueryTask task = (QueryTask) TaskRecord.replay(plsFile.toPath());
                    List<Block> blocks = Utils4Test.query(transaction, task);
                    String data = CSVWriter.formatData(blocks.toArray(new Block[0]));
                    // Takes the text before the first ".pls", so "q1.pls" yields "q1.csv".
                    String name = plsFile.getName().split("\\.pls")[0];
                    FileUtils.write(resultFolder.toPath().resolve(name + ".csv").toFile(), data);
                }
            } catch (Exception e) {
                System.err.println(Throwables.getStackTraceAsString(e));
            }
        }
    }
}
