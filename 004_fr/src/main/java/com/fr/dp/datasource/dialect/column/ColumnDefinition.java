/*
 * Describes one candidate dialect type for a JDBC type code: the precision and scale bounds it
 * accepts, whether each bound must match exactly, and a name template with placeholders. match
 * decides whether a column's precision and scale fit, and show renders the template with the
 * definition's own bounds.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.third.org.hibernate.internal.util.StringHelper;

public class ColumnDefinition{

    private final int type;
    /**
     * 匹配精度，区间越大越宽泛
     */
    private final int precision;
    /**
     * 匹配刻度，区间越大越宽泛
     */
    private final int scale;
    /**
     * 方言类型名，可以存在占位符 $l代表长度，$p代表精度，$s代表刻度
     * 例如， char($l)，varchar($l)，number($p,$s)
     * 其中长度是一个long，精度是一个int，代表小数点左右的位数，刻度是一个int，代表小数点右边的位数
     */
    private final String name;

    /**
     * true 选择精度相等的定义，false选择精度区间包含的定义
     */
    private final boolean precisionCompleteMatch;

    /**
     * true 选择刻度相等的定义，false选择刻度区间包含的定义
     */
    private final boolean scaleCompleteMatch;

    /**
     * 当前列的方言定义是否需要精度
     */
    private final boolean needPrecision;


    private ColumnDefinition(int type, int precision, int scale, String name, boolean precisionCompleteMatch, boolean scaleCompleteMatch, boolean needPrecision) {
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.name = name;
        this.precisionCompleteMatch = precisionCompleteMatch;
        this.scaleCompleteMatch = scaleCompleteMatch;
        this.needPrecision = needPrecision;
    }

    public int getType() {
        return type;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isPrecisionCompleteMatch() {
        return precisionCompleteMatch;
    }

    public boolean isScaleCompleteMatch() {
        return scaleCompleteMatch;
    }

    public String getName() {
        return name;
    }

    /**
     * Both bounds are Integer.MAX_VALUE and neither match is exact, so this form accepts any
     * precision and scale and serves as a catch-all, as in of(12, "text").
     */
    public static ColumnDefinition of(int type, String name){
        return new ColumnDefinition(type, Integer.MAX_VALUE, Integer.MAX_VALUE, name, false, false, false);
    }

    /**
     * The scale bound is 0, so under match only scales of 0 or less fit; for example of(12,
     * 10485760, "varchar($l)") takes lengths up to 10485760.
     */
    public static ColumnDefinition of(int type, int precision, String name){
        return new ColumnDefinition(type, precision, 0, name, false, false,  false);
    }

    /**
     * Unlike the two shorter forms, this one and the next set needPrecision to true.
     */
    public static ColumnDefinition of(int type, int precision, int scale, String name){
        return new ColumnDefinition(type, precision, scale, name, false, false, true);
    }

    public static ColumnDefinition of(int type, int precision, int scale, String name, boolean precisionCompleteMatch, boolean scaleCompleteMatch){
        return new ColumnDefinition(type, precision, scale, name, precisionCompleteMatch, scaleCompleteMatch, true);
    }

    /**
     * precision fills both the length and the precision slot, so "char($l)" with bound 10485760
     * shows as "char(10485760)", and a catch-all with $l would show 2147483647.
     */
    public String show(){
        return replace(name, precision, precision, scale);
    }

    /**
     * Each placeholder is replaced once, in the order scale, length, precision.
     */
    private String replace(String type, long size, int precision, int scale){
        type = StringHelper.replaceOnce( type, "$s", Integer.toString( scale ) );
        type = StringHelper.replaceOnce(type, "$l", Long.toString(size));
        type = StringHelper.replaceOnce(type, "$p", Integer.toString(precision));
        return type;
    }


    /**
     * An exact flag compares with ==, otherwise this bound must be at least the requested value.
     * For example, precision 126 and scale -127 with exact scale matches precision 38 with scale
     * -127 but not scale 0.
     */
    public boolean match(int precision, int scale){
        return (precisionCompleteMatch ? this.precision == precision : this.precision >= precision )
                && (scaleCompleteMatch ? this.scale == scale : this.scale >= scale);
    }

    @Override
    public String toString() {
        return "ColumnDefinition{" +
                "type=" + type +
                ", precision=" + precision +
                ", scale=" + scale +
                ", name='" + name + '\'' +
                ", needPrecision=" + needPrecision +
                '}';
    }
}
