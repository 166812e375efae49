/*
 * Marker type returned by pre-restore checks; it declares no members.
 */
package com.fr.dp.recyclebin.interfaces.dto;

public interface RecycleBinCheckDTO {
}
