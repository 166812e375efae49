package com.fr.stable.web;

/**
 * Content format a client asks a response in (the "format" request parameter).
 */
public enum Format {
    JSON,
    XML,
    HTML,
    TEXT
}
