package com.solberix.impl.operator.circle;

import java.io.Serializable;

/**
 * The two serializable circle kinds a CircleInfo can report from getType.
 */
public enum CircleType implements Serializable {
    CIRCLE_GIST_ONE,
    CIRCLE_GIST_TWO

}
