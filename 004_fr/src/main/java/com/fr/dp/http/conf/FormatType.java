/*
 * Response body formats; read settings default to JSON.
 */
package com.fr.dp.http.conf;

public enum FormatType {
    JSON,
    XML
}
