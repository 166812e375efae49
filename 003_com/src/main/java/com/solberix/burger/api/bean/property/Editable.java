/*
 * Contract for beans that expose a boolean editable flag which can be read and set.
 */
package com.solberix.burger.api.bean.property;

import com.solberix.foundation.api.bean.Bean;

public interface Editable extends Bean {
    boolean isEditable();
    void setEditable(boolean editable);
}
