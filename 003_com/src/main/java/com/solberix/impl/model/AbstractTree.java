/*
 * Supplies a base for DataModelTree implementations in which every interface method shown here
 * throws UnsupportedOperationException instead of returning a value. A concrete tree extends it
 * and overrides only the sorting, row-range, position, summary and conversion methods it supports;
 * any method it leaves alone fails on its first call at run time, not at compile time. None of
 * these defaults calls another, so there is no shared state and no required call order.
 */
package com.solberix.impl.model;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;

import java.util.Comparator;

/**
 * Abstract even with no abstract methods of its own, so it is never created directly and a
 * subclass compiles without overriding any of the methods below.
 */
public abstract class AbstractTree implements DataModelTree {

    /**
     * Neither sort overload forwards to the other, so a subclass that sorts with a Comparator must
     * also override the plain form if callers may use it.
     */
    @Override
    public void dimensionSort(int column, boolean asc) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dimensionSort(int column, boolean asc, Comparator<String> comparator) {
        throw new UnsupportedOperationException();
    }


    /**
     * The no-argument row range and the per-column, per-info overloads are independent; overriding
     * one pair leaves the other still throwing.
     */
    @Override
    public int getRowStart() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getRowEnd() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getRowStart(int column, int info) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getRowEnd(int column, int info) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPos() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getColumn() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDimensionSize() {
        throw new UnsupportedOperationException();
    }

    /**
     * The lookups from here to getChildEnd each return an int, but none returns a sentinel for
     * lack of support, so callers cannot test a return value to see whether the tree implements
     * them.
     */
    @Override
    public int getAbovePos(int column, int pos) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getGroupAbovePos(int column, int pos) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBelowPos(int column, int pos) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFirstPos(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPosByInfo(int column, int pos) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFatherInfo(int column, int pos) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getChildStart(int column, int info) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getChildEnd(int column, int info) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int compareValue(int column, int info1, int info2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInfoByPos(int column, int pos) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInfoByValueInfo(int column, int valueInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getValueInfoByInfo(int column, int info) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getColumnDeep(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue(int column, int info) {
        throw new UnsupportedOperationException();
    }

    /**
     * The summary methods, including the top and bottom N variants returning boolean arrays, also
     * throw, so a tree without summaries can inherit them unchanged.
     */
    @Override
    public double getSummary(int column, int info, int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double[] getAvgSummary(int column, int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean[] getTopNSummary(int column, int summaryIndex, int n) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean[] getBottomNSummary(int column, int summaryIndex, int n) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean[] getGlobalTopNSummary(int column, int summaryIndex, int n) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean[] getGlobalBottomNSummary(int column, int summaryIndex, int n) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataModel getBaseDataModel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataModel toDataModel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int[] getRowIndex() {
        throw new UnsupportedOperationException();
    }

}
