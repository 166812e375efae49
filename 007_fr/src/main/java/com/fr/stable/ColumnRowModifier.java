package com.fr.stable;

/**
 * Holds cell positions that change with the cells.
 */
public interface ColumnRowModifier {

    void modColumnRow(ModColumnRowProvider modifier);
}
