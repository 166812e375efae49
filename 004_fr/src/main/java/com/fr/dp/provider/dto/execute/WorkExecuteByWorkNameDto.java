package com.fr.dp.provider.dto.execute;

/**
 * Run a published work, found by its name.
 */
public class WorkExecuteByWorkNameDto extends WorkExecuteByWorkDto {

    private String workName;

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }
}
