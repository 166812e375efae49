/*
 * File ResultWriter: the constructor creates the report file if missing and opens it, addResult
 * writes text as given, and finish flushes and closes it, so finish must come last.
 */
package com.lorbenex.polars.benchmark.compare;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ResultCsvWriter extends ResultWriter {
    private String resultHook;

    private String resultPath;

    FileWriter csvPrinter;

    public ResultCsvWriter(String resultHook, String resultPath) {
        try {
            this.resultHook = resultHook;
            this.resultPath = resultPath;
            File file = new File(resultPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode keeps earlier content, so repeated runs add to the same file.
            csvPrinter = new FileWriter(file.getAbsolutePath(), true);
        }catch (IOException e){
            throw new RuntimeException(e);
        }
    }

    public void addResult(String sb) {
        try {
            csvPrinter.write(sb);
        } catch (IOException e) {
            // A failed write is only printed, and the report goes on.
            e.printStackTrace();
        }
    }

    public void finish() {
        try {
            csvPrinter.flush();
            csvPrinter.close();
        }catch (IOException e){
            throw new RuntimeException(e);
        }
    }
}
