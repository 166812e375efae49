/*
 * Lists the five categories a DPService can report; each sub-interface here returns one by
 * default.
 */
package com.fr.dp.service;

public enum ServiceType {

    BASE,
    ATOMIC,
    STATUS,
    MIDDLE,
    FUNCTION
}
