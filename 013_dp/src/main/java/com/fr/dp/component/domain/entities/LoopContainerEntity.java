package com.fr.dp.component.domain.entities;

import com.fr.dp.devwork.work.container.ContainerEntity;

/**
 * Stored form of a LoopContainer: its nodes and lines plus the box size and the expanded flag.
 */
public class LoopContainerEntity extends ContainerEntity {

    private double width;

    private double height;

    private boolean open;

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
