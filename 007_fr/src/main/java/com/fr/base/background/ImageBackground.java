/*
 * Draws one image into a shape with a layout mode that is handed to GraphDrawHelper.paintImage;
 * the layout is tiled unless the constructor sets another. The class is abstract, so concrete
 * backgrounds extend it.
 */
package com.fr.base.background;

import com.fr.general.Background;
import com.fr.stable.GraphDrawHelper;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * 图片背景: 按布局把图片画在区域内
 */
public abstract class ImageBackground implements Background {

    private static final long serialVersionUID = 1L;

    private Image image;

    /**
     * 布局, 见 {@link GraphDrawHelper#paintImage}
     */
    private int layout = GraphDrawHelper.IMAGE_TILED;

    protected ImageBackground() {
    }

    protected ImageBackground(Image image, int layout) {
        this.image = image;
        this.layout = layout;
    }

    public Image getImage() {
        return image;
    }

    public int getLayout() {
        return layout;
    }

    @Override
    public void paint(Graphics g, Shape area) {
        // Without an image or an area there is nothing to paint.
        if (image == null || area == null) {
            return;
        }
        Rectangle bounds = area.getBounds();
        // Painting happens on a copy of the graphics so the clip and translation do not leak to
        // the caller; the finally block disposes the copy even if painting throws.
        Graphics graphics = g.create();
        try {
            // Graphics2D can clip to the exact shape, while plain Graphics can only clip to its
            // bounding rectangle.
            if (graphics instanceof Graphics2D) {
                ((Graphics2D) graphics).clip(area);
            } else {
                graphics.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
            }
            // After the translation the image is drawn from the origin over the bounds' width and
            // height, so the layout is relative to the area's top-left corner.
            graphics.translate(bounds.x, bounds.y);
            GraphDrawHelper.paintImage(graphics, bounds.width, bounds.height, image, layout, 0, 0, -1, -1);
        } finally {
            graphics.dispose();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
