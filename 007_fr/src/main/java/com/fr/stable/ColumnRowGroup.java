/*
 * Ordered list of cell coordinates that can be built from text, edited, remapped, read from and
 * written to XML, and shown as text. toString caches its text in groupStr. Each method that
 * changes the list clears that cache, so the next toString rebuilds it from the current list.
 */
package com.fr.stable;

import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 坐标组
 */
public class ColumnRowGroup implements XMLable, ColumnRowModifier {
    public static String XML_TAG = "ColumnRowGroup";

    private List<ColumnRow> crs = new ArrayList<ColumnRow>();
    /**
     * Cached result of group2Str; null means it must be rebuilt on the next toString.
     */
    private String groupStr;

    /**
     * 构造函数
     */
    public ColumnRowGroup() {
        this(new ColumnRow[]{});
    }

    /**
     * 构造函数
     *
     * @param crs 带x,y坐标的列表
     */
    public ColumnRowGroup(ColumnRow[] crs) {
        // Copies the array's elements into the group's own list, so later changes to the array do
        // not affect the group.
        Collections.addAll(this.crs, crs);
    }

    /**
     * 构造函数
     *
     * @param crStr 坐标字符串
     */
    public ColumnRowGroup(String crStr) {
        if (crStr == null) {
            // A null string gives an empty group whose cached text stays null until toString.
            return;
        }

        //把中括号 空格去掉
        String tmpCrStr = crStr.trim();
        // Removes the brackets; commas, semicolons and spaces all act as separators. For example,
        // "[A1, B2;C3]" becomes "A1, B2;C3" and splits into A1, an empty token, B2 and C3.
        tmpCrStr = tmpCrStr.replaceAll("[\\[\\]]", "");
        String[] strArray = tmpCrStr.split("[,; ]");
        for (String str : strArray) {
            // Skips the empty tokens left by adjacent separators, so only non-empty tokens reach
            // ColumnRow.valueOf.
            if (str.replaceAll(" ", "").length() > 0) {
                this.crs.add(ColumnRow.valueOf(str));
            }
        }
        groupStr = group2Str();
    }

    /**
     * 返回坐标个数
     *
     * @return 坐标个数
     */
    public int getSize() {
        return crs.size();
    }

    public ColumnRow getColumnRow(int i) {
        return crs.get(i);
    }

    public void addColumnRow(ColumnRow cr) {
        crs.add(cr);
        groupStr = null;
    }

    public void addAll(ColumnRowGroup crg) {
        if (crg != null) {
            for (int i = 0; i < crg.getSize(); i++) {
                this.addColumnRow(crg.getColumnRow(i));
            }
        }
        groupStr = null;
    }

    /**
     * Removes up to count entries starting at fromIndex and stops once the list is too short. For
     * example, on 5 entries splice(3, 4) removes indexes 3 and 4 and leaves 3 entries.
     */
    public void splice(int fromIndex, int count) {
        for (int i = 0; i < count; i++) {
            if (fromIndex < crs.size()) {
                crs.remove(fromIndex);
            }
        }
        groupStr = null;
    }

    public void removeAll(List<ColumnRow> crgl) {
        if (crgl != null) {
            // Removes every occurrence of each listed coordinate, using ColumnRow equality.
            crs.removeAll(crgl);
        }
        groupStr = null;
    }

    public boolean contains(ColumnRow cr) {
        return crs.contains(cr);
    }

    public ColumnRow[] getValue() {
        // Returns a new array, so callers can change it without touching the group; the ColumnRow
        // objects themselves are shared.
        return crs.toArray(new ColumnRow[crs.size()]);
    }

    @Override
    public void modColumnRow(ModColumnRowProvider modcr) {
        // Builds a new list of remapped coordinates in the same order and size, then swaps it in.
        List<ColumnRow> crsr = new ArrayList<ColumnRow>();
        for (ColumnRow cr : crs) {
            crsr.add(modcr.mod_columnrow(cr));
        }
        this.crs = crsr;
        groupStr = null;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Called for each element during reading; each accepted child element appends one
        // coordinate, and a missing column or row attribute reads as 0.
        if (reader.isChildNode()) {
            if ("ColumnRow".endsWith(reader.getTagName())) {
                int firstCol = reader.getAttrAsInt("column", 0);
                int firstRow = reader.getAttrAsInt("row", 0);
                ColumnRow cr = ColumnRow.valueOf(firstCol, firstRow);
                this.crs.add(cr);
            }
        }
        groupStr = null;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Writes the coordinates in list order inside one ColumnRowGroup element; readXML appends
        // them back in that order.
        for (ColumnRow cr : crs) {
            StableXMLUtils.writeColumnRow(writer, cr);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ColumnRowGroup crg = (ColumnRowGroup) super.clone();
        // Gives the copy its own list, so edits to either group do not affect the other; the
        // ColumnRow elements and the cached text are shared.
        crg.crs = new ArrayList<ColumnRow>(this.crs);
        return crg;
    }

    @Override
    public String toString() {
        if (groupStr == null) {
            groupStr = group2Str();
        }
        return groupStr;
    }

    /**
     * Yields an empty string for an empty group. Otherwise the entries are joined with commas
     * inside brackets, so two entries give "[" + first + "," + second + "]".
     */
    private String group2Str() {
        StringBuilder group = new StringBuilder();
        if (!crs.isEmpty()) {
            group.append("[");
            int size = crs.size();
            for (int i = 0; i < size; i++) {
                group.append(crs.get(i));
                if (i < size - 1) {
                    group.append(",");
                }
            }
            group.append("]");
        }
        return group.toString();
    }
}
