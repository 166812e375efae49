package com.lorbenex.polars.benchmark.compare;

import com.lorbenex.polars.jooq.tools.csv.CSVReader;

import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a result file of the benchmark CSV writer into cases keyed by
 * runnerIp_categoryName_caseName (its first three columns). Columns are found by the header names
 * given; the file's own header line is skipped. A later line of the same case replaces an earlier
 * one.
 */
public class CsvResultParser {

    private final List<String> propers;

    public CsvResultParser(List<String> propers) {
        this.propers = propers;
    }

    public Map<String, Case> parseCSV(String path) throws IOException {
        Map<String, Case> cases = new LinkedHashMap<>();
        try (CSVReader reader = new CSVReader(new FileReader(path))) {
            reader.readNext();
            String[] line;
            while ((line = reader.readNext()) != null) {
                if (line.length < 3) {
                    continue;
                }
                int measureCount = getInt(line, "measureCount");
                int conCount = getInt(line, "conCount");
                cases.put(line[0] + "_" + line[1] + "_" + line[2], new Case(
                        getInt(line, "systemCpuCount"),
                        measureCount == 0 ? 0 : getLong(line, "measureTime") / (double) measureCount,
                        conCount == 0 ? 0 : getLong(line, "conTime") / (double) conCount,
                        getInt(line, "conFailedCount"),
                        get(line, "errorInfo")));
            }
        }
        return cases;
    }

    private String get(String[] line, String name) {
        int index = propers.indexOf(name);
        return index < 0 || index >= line.length ? "" : line[index].trim();
    }

    private int getInt(String[] line, String name) {
        String value = get(line, name);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private long getLong(String[] line, String name) {
        String value = get(line, name);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
