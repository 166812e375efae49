package com.fr.stable;

import java.io.File;

/**
 * Name, version and home directories of the product.
 */
public class ProductConstants extends ProductConstantsBase {

    public static final String APP_NAME = "DataPlatform";

    public static final String VERSION = MAIN_VERSION;

    public static final String RELEASE_VERSION = MAIN_VERSION + ".0";

    public static final String LEVEL = "release";

    public static final Branch BRANCH = Branch.RELEASE;

    /**
     * System property that sets the environment home.
     */
    public static final String ENV_HOME_PROPERTY = "env.home";

    private static volatile String webAppName = "webroot";

    private ProductConstants() {
    }

    /**
     * Home of the working environment (the WEB-INF directory): the "env.home" system property,
     * else env/WEB-INF under the working directory.
     */
    public static String getEnvHome() {
        String home = System.getProperty(ENV_HOME_PROPERTY);
        if (StringUtils.isNotBlank(home)) {
            return home;
        }
        return new File(new File(System.getProperty("user.dir"), "env"), "WEB-INF").getAbsolutePath();
    }

    public static String getWebAppName() {
        return webAppName;
    }

    public static void setWebAppName(String name) {
        if (StringUtils.isNotBlank(name)) {
            webAppName = name;
        }
    }

    /**
     * Folder of this application under shared directories, e.g. "DataPlatform10.0".
     */
    public static String getAppFolderName() {
        return APP_NAME + MAIN_VERSION;
    }

    /**
     * Release branch the program was built from.
     */
    public enum Branch {
        RELEASE("release"),
        PERSIST("persist"),
        FINAL("final");

        private final String name;

        Branch(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The branch as a URL query parameter: "&branch=name".
         */
        public String toHttpQuery() {
            return "&branch=" + name;
        }
    }
}
