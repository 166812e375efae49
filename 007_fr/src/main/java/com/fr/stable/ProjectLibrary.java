package com.fr.stable;

/**
 * Directories of the installed program.
 */
public class ProjectLibrary {

    private static final ProjectLibrary INSTANCE = new ProjectLibrary();

    private ProjectLibrary() {
    }

    public static ProjectLibrary getInstance() {
        return INSTANCE;
    }

    /**
     * Home of the program's libraries and configuration (config/ lies under it): the
     * environment home.
     */
    public String getLibHome() {
        return ProductConstants.getEnvHome();
    }
}
