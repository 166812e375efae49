/*
 * Declares a data dictionary: lookup from an actual value to its display value, iteration over all
 * entries or an index range, an optional Condition, a reset hook, XML persistence and analysis of
 * cell dependencies. MV is one actual/display pair with an optional position. rankMV copies such a
 * pair and adds a numeric score. EMPTY_DICT is a dictionary that holds nothing.
 */
package com.fr.data;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.script.Calculator;
import com.fr.stable.AssistUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.DependenceProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Collections;
import java.util.Iterator;

/**
 * 数据字典数据模型,接口
 */
public interface Dictionary extends XMLable, DependenceProvider {
    String XML_TAG = "Dictionary";

    /**
     * 由实际值(model)和显示值(view)组成的一项
     */
    public class MV {
        private Object model;

        private Object view;

        /**
         * Stays 0 when the two-argument constructor is used.
         */
        private int index;

        public MV(Object model, Object view) {
            this.model = model;
            this.view = view;
        }

        public MV(Object model, Object view, int index) {
            this.model = model;
            this.view = view;
            this.index = index;
        }

        public Object getModel() {
            return this.model;
        }

        public Object getView() {
            return this.view;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Hash and equality use only model and view, so index is ignored: MV(1, "A", 0) equals
         * MV(1, "A", 5).
         */
        public int hashCode() {
            return AssistUtils.hashCode(model, view);
        }

        /**
         * Both parts are compared with ComparatorUtils.equals, not by reference.
         */
        public boolean equals(Object mv) {
            return (mv instanceof MV && ComparatorUtils.equals(((MV) mv).model, model) && ComparatorUtils.equals(((MV) mv).view, view));
        }
    }

    public class rankMV extends MV {
        private double rank;

        public double getRank() {
            return this.rank;
        }

        public void setRank(double r) {
            this.rank = r;
        }

        public rankMV(MV mv, double rank) {
            // Copies model, view and index from the given pair, which must not be null; rank takes
            // no part in the inherited equals or hashCode.
            super(mv.getModel(), mv.getView(), mv.getIndex());

            this.rank = rank;

        }
    }

    Object get(Object key, Calculator c);

    Iterator entrys(Calculator c);

    /**
     * 得到一个[start,end]范围内的值
     *
     * @param startIndex 起始位置
     * @param endIndex   结束位置
     */
    Iterator entrys(Calculator c, final int startIndex, int endIndex);

    Condition getCondition();

    void setCondition(Condition condition);

    void reset();

    @Deprecated
    Dictionary EMPTY_DICT = new AbstractDict() {
        private static final long serialVersionUID = 7548882551923111630L;

        @Override
        public Iterator entrys(Calculator c) {
            return Collections.EMPTY_LIST.iterator();
        }

        @Override
        public Iterator entrys(Calculator c, int startIndex, int endIndex) {
            // The range bounds are ignored, since there is nothing to select from.
            return entrys(c);
        }

        @Override
        public Object get(Object key, Calculator c) {
            return null;
        }

        @Override
        public void analyzeCorrelative(CalculatorProvider cal, ExTool exTool, ColumnRow columnRow) {

        }

        @Override
        public void readXML(XMLableReader reader) {

        }

        @Override
        public void writeXML(XMLPrintWriter writer) {

        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    };

    /**
     * 分析数据字典中的组件关联
     *
     * @param cal       计算器
     * @param exTool    表格使用的扩张组件
     * @param columnRow 当前所在单元格
     */
    void analyzeCorrelative(CalculatorProvider cal, ExTool exTool, ColumnRow columnRow);
}
