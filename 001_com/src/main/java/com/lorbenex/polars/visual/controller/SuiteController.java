/*
 * Turns an uploaded pls description into a downloadable data file. downloadSuite admits one export
 * at a time through RUNNING_EXPORT_TASK and names the attachment after the upload. An anonymous
 * SuiteExporter then streams the exported temp file into the response, and the gate is cleared in
 * finally whatever the outcome.
 */
package com.lorbenex.polars.visual.controller;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;

import io.javalin.http.Context;
import io.javalin.http.UploadedFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuiteController extends RestBaseController {

    private static final Logger LOGGER = LoggerFactory.getLogger(OptimizerController.class);
    /**
     * Holds the filename of the export in progress, or null when idle, and is shared by all
     * requests.
     */
    private static final AtomicReference<String> RUNNING_EXPORT_TASK = new AtomicReference<>();
    public static final String PLS_FILE_SUFFIX = ".pls";

    public static void downloadSuite(Context context) {
        UploadedFile file = context.uploadedFile("file");
        // A request without a multipart part named file gets no reply body.
        if (file == null) {
            return;
        }

        // Quick check before claiming the gate. A busy gate gets a message that tells a repeat of
        // the same filename apart from a different export.
        String curTask = RUNNING_EXPORT_TASK.get();
        if (curTask != null) {
            if (curTask.equals(file.getFilename())) {
                context.result("do not attempt to duplicate export!");
            } else {
                context.result(curTask + " is exporting ahead of you, try later!");
            }
            return;
        }
        // Another request can claim the gate between the get above and this line, so compareAndSet
        // lets only one of them proceed.
        if (!RUNNING_EXPORT_TASK.compareAndSet(null, file.getFilename())) {
            context.result("download racing fail. " + RUNNING_EXPORT_TASK.get() + " won, try later!");
            return;
        }
        String fileName = file.getFilename();
        try {
            Stopwatch stopwatch = Stopwatch.createStarted();
            // replace removes every .pls occurrence, so "sales.pls" becomes "sales" and the
            // attachment is "sales.suite2", URL-encoded as UTF-8.
            fileName = fileName.replace(PLS_FILE_SUFFIX, "");
            context.res.setHeader("Content-Disposition", "attachment;filename="
                    + URLEncoder.encode(fileName + SuiteExporter.DATA_FILE_SUFFIX, StandardCharsets.UTF_8.toString()));
            SuiteExporter exporter = new SuiteExporter(IOUtils.toString(file.getContent(), StandardCharsets.UTF_8)) {
                @Override
                protected void consumeTempFile(@NotNull File file) throws IOException {
                    Preconditions.checkArgument(file.isFile() && file.exists(), "temp file not exist.");
                    long length = Preconditions.checkNotNull(file).length();
                    FileInputStream fileInputStream = new FileInputStream(file);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
                    // The response body is a buffered stream over the temp file. The logged size
                    // is in whole kilobytes, so 2047 bytes logs as 1 KB.
                    context.result(bufferedInputStream);
                    LOGGER.info("export suite {} success., size={} KB, cost={}ms", jsonPls, length / 1024, stopwatch.elapsed().toMillis());
                }
            };
            exporter.export();
            Throwable exportException = exporter.getExportException();
            if (exportException != null) {
                LOGGER.error("export suite fail, file=[{}]", fileName, exportException);
                // Export failures come back from getExportException rather than being thrown, so
                // they are logged and the stack trace is written into the response body.
                exportException.printStackTrace(new PrintStream(context.res.getOutputStream()));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Only the request that won the gate reaches this point. Clearing it here frees the
            // gate after success, export failure or an IOException, so the next request can
            // export.
            RUNNING_EXPORT_TASK.set(null);
        }
    }

    private static String checkPathAndSetHeader(Context context, String path) {
        if (!path.endsWith(PLS_FILE_SUFFIX)) {
            return null;
        }
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        boolean exist = new File(path).exists();
        if (!exist) {
            context.result("file " + path + " not found.");
            return null;
        }
        return fileName;
    }

}
