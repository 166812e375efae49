package com.lorbenex.polars.sql;

import com.lorbenex.polars.utils.ProbeTransaction;

import java.util.function.Function;

public class Parsers {

    /**
     * Default factory uses the transaction's own tablespace with the default schema.
     */
    private static Function<ProbeTransaction, ParserInterface> FUNC = txn -> ParserInterface.createParser(txn, txn.getTableSpace());

    public static ParserInterface createParser(ProbeTransaction txn) {
        return FUNC.apply(txn);
    }

    /**
     * Register a parser generator
     *
     * @param func a function to create a parser
     */
    public static void register(Function<ProbeTransaction, ParserInterface> func) {
        // Replaces the process-wide factory for every later createParser call; parsers already
        // created are unaffected.
        Parsers.FUNC = func;
    }
}
