package com.lorbenex.polars.api;

import java.util.List;

public interface DataSource extends Node {

    /**
     * The name that identifies this source; DataSourceBase returns its constructor argument
     * unchanged.
     */
    String getQualifiedName();

    /**
     * @return the column names of this source
     */
    List<String> getColNames();

}
