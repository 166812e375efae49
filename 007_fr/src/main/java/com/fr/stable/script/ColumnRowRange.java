package com.fr.stable.script;

/**
 * Cell or cell range operand of a formula, e.g. A1 or A1:B3.
 */
public interface ColumnRowRange extends Atom {
}
