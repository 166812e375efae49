package com.fr.stable.fun;

import com.fr.stable.UrlDriver;
import com.fr.stable.fun.mark.Mutable;

import java.sql.Connection;

/**
 * Plugin that supplies the SQL dialect class of databases the platform does not know.
 */
public interface DialectCreator extends Mutable {

    String XML_TAG = "DialectCreator";

    /**
     * Dialect class for the driver, null when this creator does not handle it.
     */
    Class generate(UrlDriver driver);

    /**
     * Dialect class for the database of the connection, null when this creator does not handle it.
     */
    Class generate(Connection connection);
}
