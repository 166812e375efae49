/*
 * Uses the inherited inference unchanged, typing columns from sample row values.
 */
package com.fr.dp.datasource.rs;

import java.util.List;

public class DPColumnTypeResolver extends AbstractColumnTypeResolver {
    public DPColumnTypeResolver(List<List<Object>> solvedRows, List<String> columnNames) {
        super(solvedRows, columnNames);
    }

}
