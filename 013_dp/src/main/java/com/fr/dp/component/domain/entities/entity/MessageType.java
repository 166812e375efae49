/*
 * Body formats: TEXT sends a plain body, MARKDOWN a markdown body.
 */
package com.fr.dp.component.domain.entities.entity;

public enum MessageType {

    TEXT,

    MARKDOWN
}
