/*
 * Collects sheet-qualified cell references while a Tiny tree is traversed. hunter4Tiny is called
 * for each node and keeps only SheetIntervalLiteral nodes whose atom is a ColumnRowRange,
 * recording the sheet name together with the cell. getColumnRowBooty returns what has been
 * gathered so far as a new array, in visit order.
 */
package com.fr.script;

import com.fr.parser.SheetIntervalLiteral;
import com.fr.script.cr.SheetColumnRow;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.Atom;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.Tiny;
import com.fr.stable.script.TinyHunter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet 单元格猎人
 *
 */
public class SheetColumnRowHunter extends TinyHunter {
    private final List<SheetColumnRow> list = new ArrayList<SheetColumnRow>();

    /**
     * @return 单元格数组
     */
    public SheetColumnRow[] getColumnRowBooty() {
        return list.toArray(new SheetColumnRow[0]);
    }

    public void hunter4Tiny(Tiny p) {
        if (p instanceof SheetIntervalLiteral) {
            SheetIntervalLiteral intervalLiteral = (SheetIntervalLiteral) p;
            String sheetName = intervalLiteral.getSheetName();
            Atom atom = intervalLiteral.getSheetAtom();
            if (atom instanceof ColumnRowRange) {
                ColumnRowHunter hunter = new ColumnRowHunter();
                hunter.hunter4Tiny((ColumnRowRange) atom);
                ColumnRow[] cr = hunter.getColumnRowBooty();
                // A nested ColumnRowHunter resolves the range. Only a result of exactly one cell
                // is kept, so a range resolving to zero cells or to several cells is dropped.
                if (cr.length == 1) {
                    list.add(new SheetColumnRow(sheetName, cr[0]));
                }
            }
        }
    }

}
