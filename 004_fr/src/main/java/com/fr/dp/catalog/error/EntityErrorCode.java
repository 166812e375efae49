package com.fr.dp.catalog.error;

import com.fr.dp.exception.ErrorCode;

/**
 * Each constant pairs a fixed "Entity-NN" code with an English description. Codes run from
 * Entity-01 to Entity-06 in declaration order.
 */
public enum EntityErrorCode implements ErrorCode {
    // Define errors related to entities

    /**
     * Error when an entity already exists.
     */
    ENTITY_EXIST_ERROR("Entity-01", "Entity already exists."),

    /**
     * Error when an entity does not exist.
     */
    ENTITY_NOT_EXIST_ERROR("Entity-02", "Entity does not exist."),

    /**
     * Its description asks for a package node, but the code still follows the entity numbering.
     */
    NOT_PACKAGE_ERROR("Entity-03", "Need package node."),

    /**
     * Error when there exist entity names that are invalid.
     */
    ENTITY_NAME_INVALID_ERROR("Entity-04", "Invalid entity names error."),

    /**
     * Error when there exist duplicate entity names.
     */
    ENTITY_NAME_DUPLICATE_ERROR("Entity-05", "Duplicate entity names error."),


    /**
     * Error when trying to operate on an entity that is being edited.
     */
    ENTITY_BEING_EDITED_ERROR("Entity-06", "Entity is being edited."),

    /**
     * The lone semicolon ends the constant list, so a new constant can be appended above it
     * without editing the previous line.
     */
    ;

    private final String code;

    private final String description;

    EntityErrorCode(String code, String description) {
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
