package com.fr.dp.component.domain.entities;

import com.fr.dp.devwork.work.container.Container;

/**
 * The container of a loop component: the nodes and lines run in each loop, plus the size of
 * the container box on the canvas and whether it is shown expanded.
 */
public class LoopContainer extends Container {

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
