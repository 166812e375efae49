/*
 * Carries only a private appId field, with no accessors or behaviour.
 */
package com.fr.dp.document.interfaces.dto;

public class ApiDocExportDTO {

    private String appId;
}
