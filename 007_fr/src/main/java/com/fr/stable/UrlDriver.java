package com.fr.stable;

/**
 * JDBC driver class of a connection, with its url when known.
 */
public interface UrlDriver {

    String getDriver();

    String getUrl();

    /**
     * Plain holder of a driver and a url.
     */
    final class UrlDriverInstance implements UrlDriver {

        private final String driver;

        private final String url;

        private UrlDriverInstance(String driver, String url) {
            this.driver = driver;
            this.url = url;
        }

        public static UrlDriver getInstance(String driver) {
            return new UrlDriverInstance(driver, null);
        }

        public static UrlDriver getInstance(String driver, String url) {
            return new UrlDriverInstance(driver, url);
        }

        @Override
        public String getDriver() {
            return driver;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }
}
