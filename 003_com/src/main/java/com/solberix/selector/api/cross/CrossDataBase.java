/*
 * Produces a Table from its cross operation, reporting failure as CrossDataBaseException.
 */
package com.solberix.selector.api.cross;

import com.solberix.api.criterion.Table;

public interface CrossDataBase {
    Table cross() throws CrossDataBaseException;
}
