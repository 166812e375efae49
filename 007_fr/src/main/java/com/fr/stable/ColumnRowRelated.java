package com.fr.stable;

/**
 * Refers to cells and depends on values.
 */
public interface ColumnRowRelated extends ColumnRowModifier, DependenceProvider {
}
