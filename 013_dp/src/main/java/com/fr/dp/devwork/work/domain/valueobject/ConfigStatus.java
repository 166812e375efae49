/*
 * Two-state flag telling whether a configuration exists.
 */
package com.fr.dp.devwork.work.domain.valueobject;

public enum ConfigStatus {
	EXIST,NOT_EXIST
}
