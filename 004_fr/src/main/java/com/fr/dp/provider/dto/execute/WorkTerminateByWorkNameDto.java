package com.fr.dp.provider.dto.execute;

/**
 * Stop the running instances of a work, found by its name.
 */
public class WorkTerminateByWorkNameDto {

    private String workName;

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }
}
