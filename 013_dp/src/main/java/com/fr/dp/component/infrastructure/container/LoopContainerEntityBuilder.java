/*
 * Turns a LoopContainer back into a LoopContainerEntity, the reverse of LoopContainerBuilder. The
 * parent builder's build produces the entity, with createContainerEntity supplying a new
 * LoopContainerEntity. Height, width and the open flag are then copied over from the container.
 */
package com.fr.dp.component.infrastructure.container;

import com.fr.dp.component.domain.entities.LoopContainer;
import com.fr.dp.component.domain.entities.LoopContainerEntity;
import com.fr.dp.devwork.work.container.ContainerEntityBuilder;

public class LoopContainerEntityBuilder extends ContainerEntityBuilder<LoopContainerEntity, LoopContainer> {
    
    public LoopContainerEntityBuilder(LoopContainer loopContainer) {
        super(loopContainer);
    }
    
    @Override
    public LoopContainerEntity build() {
        // The three loop fields are set after this call, because they are written onto the entity
        // it returns.
        LoopContainerEntity build = super.build();
        
        // 构造loopContainer的属性
        build.setHeight(getContainer().getHeight());
        build.setWidth(getContainer().getWidth());
        build.setOpen(getContainer().isOpen());
        return build;
    }
    
    @Override
    protected LoopContainerEntity createContainerEntity() {
        return new LoopContainerEntity();
    }
}
