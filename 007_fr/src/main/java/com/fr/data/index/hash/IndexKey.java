package com.fr.data.index.hash;

/**
 * Key of a hash index over a column: values that should be found together (e.g. 1 and "1" in a
 * number column) give equal keys.
 */
public interface IndexKey {

    /**
     * The normalised value the key stands for.
     */
    Object getSeed();
}
