package com.fr.stable.script;

/**
 * A whole parsed formula.
 */
public interface Expression extends Node {
}
