package com.fr.stable;

/**
 * Changes cell positions, e.g. when rows or columns are inserted or removed.
 */
public interface ModColumnRowProvider {

    /**
     * The formula or statement with its cell references changed.
     */
    String mod_fm_statement(String statement);

    ColumnRow mod_columnrow(ColumnRow cr);
}
