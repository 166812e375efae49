package com.fr.data.impl;

import com.fr.general.data.DataSource;

/**
 * A table data that reads its data from a data source (a file of a directory, a URL).
 */
public interface DirectoryConnectionContainer {

    DataSource getDataSource();

    void setDataSource(DataSource dataSource);
}
