package com.fr.stable.script;

/**
 * Smallest operand of a formula: a literal, a name or a cell reference.
 */
public interface Atom extends Node {
}
