/*
 * Configuration statement naming a resource space to drop. It gives the parent a fixed placeholder
 * name in place of a tablespace.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.ConfStatement;

public class DropResourceSpaceStatement extends ConfStatement {

    private String spaceName;

    public DropResourceSpaceStatement(String spaceName) {
        super("crs_space_holder");
        this.spaceName = spaceName;
    }

    public String getSpaceName() {
        return spaceName;
    }

}
