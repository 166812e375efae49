/*
 * Evaluates a date parameter written as a date pattern followed by an arithmetic offset, relative
 * to the inherited base time now. splitValue cuts the raw value into a pattern, an offset
 * expression and the finest unit. compute evaluates the offset with JEP, shifts the base time by
 * that unit, formats the result and keeps the shifted time in dateTime for getFormulaString.
 */
package com.fr.dp.devwork.work.param.impl;

import com.solberix.utils.CompareUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.TimeUtil;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Triple;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.nfunk.jep.JEP;
import org.nfunk.jep.type.Complex;

/**
 * @description 自定义周期型参数，参数设置为 yyyy-mm-dd + 1 等表达式时使用此参数
 */
public class CustomCyclicTime extends CyclicTimeParam {

    /**
     * Null until compute first runs, then overwritten on each computation.
     */
    private LocalDateTime dateTime;

    private CustomCyclicTime(String name, Object value) {
        super(name, String.valueOf(value));
    }


    @Override
    public String getValue() {

        return (String) super.getValue();
    }

    /**
     * 格式化日期格式，方便使用 {@link java.time.format.DateTimeFormatter} 进行处理
     * @param dateFormat 日期格式
     * @return 格式化后的日期格式，{@code mi -> mm, mm -> MM, hh -> HH}
     */
    private String formatDateString(String dateFormat) {
        // The order matters: "yyyy-mm-dd hh:mi:ss" becomes "yyyy-MM-dd HH:mm:ss". If "mi" were
        // replaced first, its new "mm" would then be turned into months.
        return dateFormat.replace("mm", "MM").replace("mi", "mm").replace("hh", "HH");
    }

    private Triple<String, String, String> splitValue() {
        // 日期精度
        String datePrecious = "";

        // The finest unit present wins, so "yyyy-mm-dd+1" gets precision dd.
        if (getValue().contains("ss")) {
            datePrecious = "ss";
        } else if (getValue().contains("mi")) {
            datePrecious = "mi";
        } else if (getValue().contains("hh")) {
            datePrecious = "hh";
        } else if (getValue().contains("dd")) {
            datePrecious = "dd";
        } else if (getValue().contains("mm")) {
            datePrecious = "mm";
        } else if (getValue().contains("yyyy")) {
            datePrecious = "yyyy";
        } else if (getValue().contains("yy")) {
            datePrecious = "yy";
        }

        // 拆分表达式
        int datePreIndex = getValue().lastIndexOf(datePrecious);
        // The split falls after the last occurrence of the unit, so "yyyy-mm-dd+1" gives pattern
        // "yyyy-mm-dd" and expression "+1". With no unit found, lastIndexOf("") returns the
        // length, and the whole value becomes the pattern with an empty expression.
        String dateformatString = getValue().substring(0, datePreIndex + datePrecious.length());
        String expression = getValue().substring(datePreIndex + datePrecious.length());
        return Triple.of(dateformatString, expression, datePrecious);
    }

    private String compute() {
        Triple<String, String, String> triple = splitValue();
        String dateFormat = formatDateString(triple.getLeft());
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(dateFormat);
        // A blank expression evaluates to zero, so a bare pattern yields the base time.
        String express = StringUtils.isBlank(triple.getMiddle()) ? "0" : triple.getMiddle();

        // 解析日期格式对应的精度，得到确认的偏移量
        LocalDateTime localDateTime = new Timestamp(now).toLocalDateTime();
        String datePrecious = triple.getRight();
        // For hh, mi and ss the offset is scaled from days: "+1" on an hh pattern becomes "+1*24",
        // which is 24 hours. An empty precision falls into the seconds branch with a zero offset.
        if (CompareUtils.isEqual(datePrecious, "yy") || CompareUtils.isEqual(datePrecious, "yyyy")) {
            dateTime = localDateTime.plusYears(computerOffSet(express, ""));
        } else if (CompareUtils.isEqual(datePrecious, "mm")) {
            dateTime = localDateTime.plusMonths(computerOffSet(express, ""));
        } else if (CompareUtils.isEqual(datePrecious, "dd")) {
            dateTime = localDateTime.plusDays(computerOffSet(express, ""));
        } else if (CompareUtils.isEqual(datePrecious, "hh")) {
            dateTime = localDateTime.plusHours(computerOffSet(express, "*24"));
        } else if (CompareUtils.isEqual(datePrecious, "mi")) {
            dateTime = localDateTime.plusMinutes(computerOffSet(express,"*24*60"));
        } else {
            dateTime = localDateTime.plusSeconds(computerOffSet(express,"*24*60*60"));
        }

        return dateTime.format(dateTimeFormatter);
    }

    @Override
    public String getValueAsString() {
        return compute();
    }

    public String getFormulaString() {
        // Reuses the time from the last compute call and computes only when there is none yet.
        if (dateTime == null) {
            compute();
        }
        return TimeUtil.format(dateTime);
    }


    /**
     * 获取偏移量
     * @param express 参数表达式
     * @return 偏移量
     */
    private long computerOffSet(String express, String revise) {
        // Spaces are removed before parsing.
        String formalEx = trim(express + revise);
        JEP jep = new JEP();
        try {
            jep.parseExpression(formalEx);
        } catch (Exception e) {
            // A parse exception is logged here; an unusable result is rejected below.
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        // A parse error is only logged. A reported error or a null value then raises
        // IllegalArgumentException.
        Complex value = jep.getComplexValue();
        if (jep.hasError() || value == null) {
            throw new IllegalArgumentException("Invalid offset expression: " + formalEx + " " + jep.getErrorInfo());
        }
        return value.longValue();
    }

    private String trim(String express) {
        return express.replace(" ", "");
    }

    public static CustomCyclicTime of(String name, Object value) {
        return new CustomCyclicTime(name, value);
    }
}
