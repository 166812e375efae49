package com.solberix.common.api.vo;

import java.io.Serializable;

/**
 * A piece of table configuration in the form shown to users. clone() must return a copy that
 * shares no mutable state.
 */
public interface VO extends Cloneable, Serializable {

    VO clone();
}
