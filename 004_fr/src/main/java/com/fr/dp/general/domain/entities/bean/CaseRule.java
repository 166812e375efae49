/*
 * Letter-case rules a config can carry; kingbase connections refuse UPPER_CASE.
 */
package com.fr.dp.general.domain.entities.bean;

public enum CaseRule {
    UPPER_CASE, LOWER_CASE, DEFAULT
}
