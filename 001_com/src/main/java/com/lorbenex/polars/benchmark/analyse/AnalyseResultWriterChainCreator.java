/*
 * Builds the writer chain from BenchmarkConf. When result analysis is enabled, each configured
 * hook name becomes one writer; otherwise the chain is empty.
 */
package com.lorbenex.polars.benchmark.analyse;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalyseResultWriterChainCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger(AnalyseResultWriterChainCreator.class);

    public static AnalyseResultWriterChain create() {
        if (BenchmarkConf.isAnalyseResult()) {
            List<AnalyseResultWriter> res = new ArrayList<>();
            String[] analyseResultHooks = BenchmarkConf.getAnalyseResultHooks();
            for(String s: analyseResultHooks) {
                res.add(create(s));
            }
            return new AnalyseResultWriterChain(res);
        } else {
            return new AnalyseResultWriterChain(ImmutableList.of());
        }
    }

    private static AnalyseResultWriter create(String s) {
        // Names are matched case-insensitively, and "console" is the only one recognised.
        if ("console".equals(s.toLowerCase())) {
            return new ConsoleAnalyseResultWriter();
        }
        // An unknown name is logged and still yields a console writer, so the chain keeps one
        // entry per configured hook.
        LOGGER.warn("无效的AnalyseResultHook: " + s);
        return new ConsoleAnalyseResultWriter();
    }
}
