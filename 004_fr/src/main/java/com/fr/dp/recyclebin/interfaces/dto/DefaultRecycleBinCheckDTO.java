/*
 * Concrete, empty subclass so the conflict-name holder can be created.
 */
package com.fr.dp.recyclebin.interfaces.dto;

public class DefaultRecycleBinCheckDTO extends AbstractRecycleBinCheckDTO{
}
