/*
 * Zipkin span reporter that appends each span whose duration reaches a threshold to a local file,
 * one span text per line.
 */
package com.lorbenex.polars.grpc.trace;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Paths;

import zipkin2.Span;
import zipkin2.reporter.Reporter;

public class LocalFileReporter implements Reporter<Span> {
    private final String url;
    private final File file;
    private final int traceThreshold;

    public LocalFileReporter(String url, int traceThreshold) {
        this.url = url;
        this.file = Paths.get(this.url).toFile();
        this.traceThreshold = traceThreshold;
    }

    @Override
    public void report(Span span) {
        // Zipkin durations are in microseconds; with a threshold of 500, a span of 499 is dropped
        // and a span of 500 is written.
        if (span.durationAsLong() >= traceThreshold) {
            writeString(span.toString());
        }
    }

    private void writeString(String spanString) {
        // The file is opened in append mode for each span and closed right after, so no handle is
        // held between reports; any I/O failure surfaces as a RuntimeException.
        try (
            BufferedWriter out = new BufferedWriter(new FileWriter(file, true))
        ) {
            out.write(spanString);
            out.newLine();
        } catch (Exception e) {
            throw new RuntimeException(String.format("Write string to : %s error", file.getAbsolutePath()));
        }
    }
}
