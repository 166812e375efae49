package com.fr.dp.devwork.work.interfaces.dto;

/**
 * A parameter that failed validation: its name and the validation message.
 */
public class ParamValidDto {

    private final String name;

    private final String message;

    public ParamValidDto(String name, String message) {
        this.name = name;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
