/*
 * Serializable row of values read and written by column index, with a size.
 */
package com.fr.general.data;

import java.io.Serializable;

public interface Row extends Serializable {

    Object getValue(int columnIndex);

    void setValue(Object value, int columnIndex);

    int getSize();

}
