package com.fr.stable.script;

/**
 * Collects things (e.g. cell references) from the parts of a formula it visits.
 */
public abstract class TinyHunter {

    /**
     * Visits one part of the formula.
     */
    public abstract void hunter4Tiny(Tiny tiny);
}
