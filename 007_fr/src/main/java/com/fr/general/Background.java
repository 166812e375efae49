package com.fr.general;

import com.fr.common.annotations.Open;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.io.Serializable;

/**
 * 背景接口
 */
@Open
public interface Background extends Cloneable, Serializable {

    /**
     * 绘制背景
     *
     * @param g    画笔
     * @param area 区域
     */
    void paint(Graphics g, Shape area);

    /**
     * 负数alpha表示对alpha不生效
     * @param g    the target
     * @param area the area
     * @param alpha the alpha value
     */
    default void paint(Graphics g, Shape area, float alpha) {
        paint(g, area);
    }

    /**
     * 绘制背景
     *
     * @param g          画笔
     * @param repository 报表从各类资源环境中获取资源的对象
     * @param area       区域
     */
    void paint(Graphics g, Repository repository, Shape area);

    /**
     * 预处理
     *
     * @param g           画笔
     * @param repository  报表从各类资源环境中获取资源的对象
     * @param lowerRight  右下角(背景组件的宽/高)
     * @param resolutionX X方向的分辨率
     * @param resolutionY Y方向的分辨率
     */
    void preDealBackground(Graphics g, Repository repository, Point lowerRight, int resolutionX,
            int resolutionY);

    /**
     * 绘制渐变边框
     *
     * @param graphics 画笔
     * @param rect     填充矩形
     */
    void drawWithGradientLine(Graphics graphics, Shape rect);

    /**
     * 背景布局改变时的处理
     *
     * @param width 宽
     * @param height 高
     */
    void layoutDidChange(int width, int height);

    /**
     * Whether equals to obj.
     *
     * @param obj 对象
     * @return 如果是同一对象, 返回真
     */
    boolean equals(Object obj);

    /**
     * Hashcode.
     *
     * @param source 计算的hashCode对象
     * @return 返回Hashcode
     */
    int fixHashCode(int source);

    JSONObject toJSONObject() throws JSONException;

    JSONObject toJSONObject(Repository repository) throws JSONException;

    JSONObject toJSONObject(Repository repository, Dimension dim) throws JSONException;

    Object clone() throws CloneNotSupportedException;

    String getBackgroundType();

    Background readAdditionalAttr(XMLableReader reader);

    void writeAdditionalAttr(XMLPrintWriter writer);

    Background traverseForExport(ObjectHolder holder);

    JSONObject createJSONConfig(Repository repository) throws JSONException;

    JSONObject createJSONConfig(Repository repository, int resolutionX, int resolutionY) throws JSONException;
}
