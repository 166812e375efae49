package com.solberix.exception;

import java.io.Serializable;

/**
 * The limits a result exceeded: its row count and its column count (or converted size).
 */
public interface RestrictionInfo extends Serializable {

    int currentRowSize();

    int currentColSize();
}
