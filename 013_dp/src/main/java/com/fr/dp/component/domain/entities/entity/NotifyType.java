package com.fr.dp.component.domain.entities.entity;

/**
 * The robot sender receives the lower-cased name, "id" or "phone".
 */
public enum NotifyType {

    ID,

    PHONE
}
