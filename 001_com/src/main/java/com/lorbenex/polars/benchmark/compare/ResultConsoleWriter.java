/*
 * Console ResultWriter: each addResult call prints its text followed by a line break, so one CSV
 * row spreads over many lines; finish prints an end marker.
 */
package com.lorbenex.polars.benchmark.compare;

public class ResultConsoleWriter extends ResultWriter {
    private String resultHook;

    public ResultConsoleWriter(String resultHook) {
        this.resultHook = resultHook;
    }

    void addResult(String sb) {
        System.out.println(sb);
    }

    void finish() {
        System.out.println("-------end of printing-------");
    }
}
