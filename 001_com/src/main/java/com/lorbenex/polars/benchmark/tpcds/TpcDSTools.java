package com.lorbenex.polars.benchmark.tpcds;

import com.lorbenex.polars.benchmark.tools.ImportTools;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.jooq.tools.csv.CSVParser;

/**
 * TPC-DS data files as dsdgen writes them: fields separated by '|', no quoting, no title line.
 */
public class TpcDSTools {

    /**
     * Loads one data file into the existing table of that name.
     */
    public static void importDataFromCSV(DBManagerService dbManager, String tableSpace, String tableName, String filePath) throws Exception {
        ImportTools.importDataFromCSV(dbManager, tableSpace, tableName, filePath, '|', CSVParser.NULL_CHARACTER, false);
    }
}
