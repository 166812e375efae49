/*
 * Describes a title as getter and setter pairs for its text object, font and background opacity,
 * and for an inset image with padding and flags that place it relative to the left or right of the
 * text. It also carries the contracts of the four interfaces it extends.
 */
package com.fr.general.act;

import com.fr.data.act.Describer;
import com.fr.general.Background;
import com.fr.general.FRFont;
import com.fr.stable.xml.XMLable;

/**
 * @description：标题
 **/
public interface TitlePacker extends BackgroundPacker, PositionPacker, Describer, XMLable {

    Object getTextObject();

    void setTextObject(Object textObject);

    FRFont getFrFont();

    void setFrFont(FRFont frFont);

    float getBackgroundOpacity();

    void setBackgroundOpacity(float backgroundOpacity);

    int getInsetImagePadding();

    void setInsetImagePadding(int insetImagePadding);

    Background getInsetImage();

    void setInsetImage(Background insetImage);

    boolean isInsetRelativeTextLeft();

    void setInsetRelativeTextLeft(boolean insetRelativeTextLeft);

    boolean isInsetRelativeTextRight();

    void setInsetRelativeTextRight(boolean insetRelativeTextRight);

}
