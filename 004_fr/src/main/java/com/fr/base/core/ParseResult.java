package com.fr.base.core;

/**
 * Head of the first part of a multipart body: its boundary line and file name.
 */
public class ParseResult {

    private final String boundary;

    private final String fileName;

    public ParseResult(String boundary, String fileName) {
        this.boundary = boundary;
        this.fileName = fileName;
    }

    /**
     * The boundary line as it stands in the body, with its leading "--".
     */
    public String getBoundary() {
        return boundary;
    }

    /**
     * File name of the part, null when the part names none.
     */
    public String getFileName() {
        return fileName;
    }
}
