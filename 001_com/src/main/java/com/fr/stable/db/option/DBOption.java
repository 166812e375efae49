package com.fr.stable.db.option;

import com.fr.properties.finedb.DBPropertyCipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Connection settings of a database, as Hibernate properties.
 */
public class DBOption {

    public static final String DIALECT = "hibernate.dialect";

    public static final String DRIVER_CLASS = "hibernate.connection.driver_class";

    public static final String URL = "hibernate.connection.url";

    public static final String USERNAME = "hibernate.connection.username";

    public static final String PASSWORD = "hibernate.connection.password";

    public static final String HBM2DDL_AUTO = "hibernate.hbm2ddl.auto";

    private Properties properties = new Properties();

    /**
     * Tables of the entities are created or brought up to date when the session factory is built,
     * unless the read properties say otherwise.
     */
    public DBOption() {
        properties.setProperty(HBM2DDL_AUTO, "update");
    }

    /**
     * Adds the properties read from the stream.
     */
    public DBOption read(InputStream in) throws IOException {
        properties.load(in);
        return this;
    }

    /**
     * Adds the properties read from the stream, then decrypts the password with the cipher.
     */
    public DBOption read(InputStream in, DBPropertyCipher cipher) throws IOException {
        read(in);
        String password = properties.getProperty(PASSWORD);
        if (password != null && cipher != null) {
            properties.setProperty(PASSWORD, cipher.decrypt(password));
        }
        return this;
    }

    /**
     * Writes the properties with the password encrypted by the cipher.
     */
    public void write(OutputStream out, DBPropertyCipher cipher) throws IOException {
        Properties toWrite = (Properties) properties.clone();
        String password = toWrite.getProperty(PASSWORD);
        if (password != null && cipher != null) {
            toWrite.setProperty(PASSWORD, cipher.encrypt(password));
        }
        toWrite.store(out, null);
    }

    public DBOption copy() {
        DBOption copy = new DBOption();
        copy.properties = (Properties) properties.clone();
        return copy;
    }

    /**
     * A copy of the properties.
     */
    public Properties getProperties() {
        return (Properties) properties.clone();
    }

    public DBOption dialectClass(String dialectClass) {
        return addRawProperty(DIALECT, dialectClass);
    }

    public DBOption driverClass(String driverClass) {
        return addRawProperty(DRIVER_CLASS, driverClass);
    }

    public DBOption url(String url) {
        return addRawProperty(URL, url);
    }

    public DBOption username(String username) {
        return addRawProperty(USERNAME, username);
    }

    /**
     * Sets a property to the text of the value; null removes it.
     */
    public DBOption addRawProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, String.valueOf(value));
        }
        return this;
    }

    public String getDriverClass() {
        return properties.getProperty(DRIVER_CLASS);
    }

    public String getUrl() {
        return properties.getProperty(URL);
    }

}
