package com.fr.dp.upgrade.deprecate.v2;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A schedule time in the deprecated v2 layout: the time is held as a DetailTimeEntity, not as text.
 */
@Deprecated
public class TimeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private DetailTimeEntity value;

    public DetailTimeEntity getValue() {
        return value;
    }

    public void setValue(DetailTimeEntity value) {
        this.value = value;
    }

    public LocalDateTime toLocalDateTime() {
        return value.toLocalDateTime();
    }
}
