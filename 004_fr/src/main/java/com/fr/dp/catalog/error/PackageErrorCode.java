package com.fr.dp.catalog.error;

import com.fr.dp.exception.ErrorCode;

/**
 * Package codes run from Package-01 to Package-07. The delete, move and save codes report a failed
 * operation, while the others describe the state or names of packages.
 */
public enum PackageErrorCode implements ErrorCode {
    // Define errors related to packages

    /**
     * Error when a package already exists.
     */
    PACKAGE_EXIST_ERROR("Package-01", "Package already exists."),

    /**
     * Error when a package does not exist.
     */
    PACKAGE_NOT_EXIST_ERROR("Package-02", "Package does not exist."),

    /**
     * Error when deleting a package fails.
     */
    PACKAGE_DELETE_ERROR("Package-03", "Delete package error"),

    /**
     * Error when there exist duplicate package names.
     */
    PACKAGE_NAME_DUPLICATE_ERROR("Package-04", "Duplicate package names error"),

    /**
     * Error when there exist invalid package names.
     */
    PACKAGE_NAME_INVALID_ERROR("Package-05", "Invalid package names error"),

    /**
     * Error when moving a package fails.
     */
    PACKAGE_MOVE_ERROR("Package-06", "Moving package error."),

    /**
     * Error when saving a package fails.
     */
    PACKAGE_SAVE_ERROR("Package-07", "Save package error."),

    /**
     * The semicolon on its own line keeps a trailing comma on every constant, so adding Package-08
     * touches only new lines.
     */
    ;

    private final String code;

    private final String description;

    /**
     * The code and description are fixed per constant and returned unchanged by getCode and
     * getDescription.
     */
    PackageErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
