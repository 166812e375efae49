package com.fr.general;

/**
 * Kind of a recorded operation (view, export, print, ...).
 */
public interface RecordType {

    /**
     * Code stored with the records of this kind.
     */
    short getTypeMark();

    /**
     * Name of the kind, also the suffix of its locale key.
     */
    String getTypeString();
}
