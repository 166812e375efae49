/*
 * Turns a LoopContainerEntity into a LoopContainer. The parent builder's build produces the base
 * object, with createContainer supplying a new LoopContainer as the concrete instance. The
 * loop-specific height, width and open flag are then copied over from the entity.
 */
package com.fr.dp.component.infrastructure.container;

import com.fr.dp.component.domain.entities.LoopContainer;
import com.fr.dp.component.domain.entities.LoopContainerEntity;
import com.fr.dp.devwork.work.container.ContainerBuilder;

public class LoopContainerBuilder extends ContainerBuilder<LoopContainer, LoopContainerEntity> {
    
    public LoopContainerBuilder(LoopContainerEntity containerEntity) {
        super(containerEntity);
    }
    
    @Override
    public LoopContainer build() {
        // Height, width and the open flag are set only after this call, because they are written
        // onto the object it returns.
        LoopContainer container = super.build();
        
        // 构造loopContainer的属性
        container.setHeight(getContainerEntity().getHeight());
        container.setWidth(getContainerEntity().getWidth());
        container.setOpen(getContainerEntity().isOpen());
        return container;
    }
    
    @Override
    protected LoopContainer createContainer() {
        return new LoopContainer();
    }
}
