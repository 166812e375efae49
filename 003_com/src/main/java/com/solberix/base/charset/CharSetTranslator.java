package com.solberix.base.charset;

/**
 * Re-reads text between the charset a database claims (original) and the one its bytes really
 * are in (new).
 */
public interface CharSetTranslator {

    /**
     * Text read from the database as original charset, re-read as new charset.
     */
    String translate(String text);

    /**
     * Text to send to the database, turned back into the original charset.
     */
    String reverseTranslate(String text);
}
