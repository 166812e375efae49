package com.fr.dp.provider.dto.record;

/**
 * Ask for the run records of a work, found by its name.
 */
public class WorkRecordByWorkNameDto extends WorkRecordByWorkDto {

    private String workName;

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }
}
