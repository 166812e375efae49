package com.fr.general.data;

import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLable;

import java.io.InputStream;

/**
 * Where the content of a file data set comes from (a file, a URL, ...).
 */
public interface DataSource extends XMLable {

    /**
     * The content, with the parameters filled into its location; the caller closes it.
     */
    InputStream getSourceStream(ParameterProvider[] parameters) throws Exception;
}
