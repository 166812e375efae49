/*
 * Virtual node component with no settings of its own, whose check records nothing.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;

import java.io.Serializable;
import java.util.List;

public class VirtualComponent extends AbstractComponent implements Serializable {

    private static final long serialVersionUID = -3754291327395791612L;

    @Override
    public Component executeRender(List<DPParam> params) {

        // Returns this rather than a copy, so no parameters are applied and the instance is
        // shared.
        return this;
    }

    @Override
    public void executeCheck(BuildLog workBuildLog) {

    }
}
