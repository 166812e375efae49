/*
 * Pages with TOP when there is no offset; otherwise it wraps the query and filters by ROW_NUMBER
 * using QUALIFY.
 */
package com.fr.data.core.db.dialect;

/**
 * Teradata：TOP取前若干行，偏移用QUALIFY。
 */
public class TeradataDialect extends DefaultDialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        if (offset > 0) {
            // ROW_NUMBER starts at 1, so offset 20 with limit 10 keeps rows BETWEEN 21 AND 30.
            // Numbering is ordered by the first column.
            return "SELECT * FROM (" + trimSemicolon(query) + ") fr_row_t QUALIFY ROW_NUMBER() OVER(ORDER BY 1) BETWEEN "
                    + (offset + 1) + " AND " + (offset + limit);
        }
        return insertAfterSelect(query, "TOP " + limit);
    }
}
