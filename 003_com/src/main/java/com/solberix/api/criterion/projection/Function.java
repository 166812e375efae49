package com.solberix.api.criterion.projection;

import java.util.List;

/**
 * A named function applied to parameters of type T.
 */
public interface Function<T> {

    String getFunctionName();

    List<T> getParas();
}
