/*
 * Summarises analysis results for CI. It counts the rows and tallies the values 0, 1 and -1 in
 * each block's last column, then appends one summary line to a timestamped log file in the given
 * folder.
 */
package com.lorbenex.polars.benchmark.analyse;

import com.facebook.airlift.log.Logger;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class CIResultAnalyseResultWriter implements AnalyseResultWriter {

    private static final Logger LOGGER = Logger.get(CIResultAnalyseResultWriter.class);

    private static final String defaultPrefix = "default";
    private final File file;

    public CIResultAnalyseResultWriter(String folderPath) {
        this(folderPath, defaultPrefix);
    }

    /**
     * The folder must already be a directory, or a RuntimeException is thrown. The file name,
     * ci_<prefix>_<epoch milliseconds>.log, is fixed here, and the file itself is created on the
     * first print.
     */
    public CIResultAnalyseResultWriter(String folderPath, String prefix) {
        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            throw new RuntimeException("CIResult文件夹路径出错:" + folderPath);
        }
        String filePath = folderPath + System.getProperty("file.separator") + "ci_" + prefix + "_" + new Date().getTime()+".log";
        this.file = new File(filePath);
    }

    @Override
    public void print(List<Block> resData) {
        int caseNum = 0;
        int slowNum = 0;
        int fastNum = 0;
        int sameNum = 0;
        for (Block next : resData) {
            caseNum += next.getRowSize();
            // Expects the score in the last column, where the analyzer's queries add analyseRes.
            // Values other than 0, 1 and -1 count only toward caseNum. For example, rows scored 0,
            // 1, -1, -1 write BUILD SUCCESS&4#1#1#2.
            DataColumn dataColumn = next.getDataColumn(next.getColumnSize() - 1);
            for (int i = 0; i < next.getRowSize(); i++) {
                int res = dataColumn.getInt(i);
                if (res == 0) sameNum++;
                else if (res == 1) fastNum++;
                else if (res == -1) slowNum++;
            }
        }
        try {
            // The file is opened in append mode and no newline is written, so repeated prints on
            // one instance run together on a single line.
            BufferedWriter out = new BufferedWriter(new FileWriter(this.file, true));
            out.write("BUILD SUCCESS&" + caseNum + "#" + fastNum + "#" + sameNum + "#" + slowNum);
            out.close();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
}
