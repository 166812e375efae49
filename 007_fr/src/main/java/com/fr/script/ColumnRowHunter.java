/*
 * Walks formula tokens and records every cell that a cell or range reference covers, expanding
 * ranges into single cells. Cells are kept in first-seen order without duplicates, and other
 * tokens are ignored.
 */
package com.fr.script;

import com.fr.stable.ColumnRow;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.Tiny;
import com.fr.stable.script.TinyHunter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 单元格猎人: 收集公式中引用的单元格, 区域展开为其中的每个单元格
 */
public class ColumnRowHunter extends TinyHunter {

    private static final String RANGE_SEPARATOR = ":";

    /**
     * Holds cells in the order they are found, each once.
     */
    private final Set<ColumnRow> booty = new LinkedHashSet<>();

    /**
     * @return 单元格数组
     */
    public ColumnRow[] getColumnRowBooty() {
        // Returns a new array on each call, so callers can change it without touching the
        // collected set.
        return booty.toArray(new ColumnRow[0]);
    }

    @Override
    public void hunter4Tiny(Tiny tiny) {
        if (tiny instanceof ColumnRowRange) {
            booty.addAll(cellsOf(tiny.toString()));
        }
    }

    /**
     * @param reference 形如 A1, $A$1 或 A1:B3
     */
    private static List<ColumnRow> cellsOf(String reference) {
        List<ColumnRow> cells = new ArrayList<>();
        if (reference == null) {
            return cells;
        }
        // Dollar signs are dropped so absolute and relative references give the same cells. Only
        // the first two parts after splitting on ":" are read.
        String[] parts = reference.replace("$", "").split(RANGE_SEPARATOR);
        ColumnRow from = ColumnRow.valueOf(parts[0]);
        if (from == null) {
            return cells;
        }
        // A single cell, or an end cell that cannot be read, yields just the start cell.
        ColumnRow to = parts.length > 1 ? ColumnRow.valueOf(parts[1]) : from;
        if (to == null) {
            to = from;
        }
        // Corners are normalised so reversed ranges work: B3:A1 covers columns A to B and rows 1
        // to 3, six cells added column by column as A1, A2, A3, B1, B2, B3.
        int c1 = Math.min(from.getColumn(), to.getColumn());
        int c2 = Math.max(from.getColumn(), to.getColumn());
        int r1 = Math.min(from.getRow(), to.getRow());
        int r2 = Math.max(from.getRow(), to.getRow());
        for (int c = c1; c <= c2; c++) {
            for (int r = r1; r <= r2; r++) {
                cells.add(ColumnRow.valueOf(c, r));
            }
        }
        return cells;
    }
}
