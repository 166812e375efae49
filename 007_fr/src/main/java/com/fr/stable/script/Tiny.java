package com.fr.stable.script;

/**
 * Part of a parsed formula that hunters can visit.
 */
public interface Tiny {

    /**
     * Lets the hunter visit this part and the parts inside it.
     */
    void traversal4Tiny(TinyHunter hunter);
}
