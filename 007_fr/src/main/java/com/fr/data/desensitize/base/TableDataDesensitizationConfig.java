/*
 * Holds a table data's masking switch and its list of masked-column items, and keeps them in step
 * with XML. readXML replaces the list with the items found under the element. writeXML puts the
 * switch in an "opened" attribute and each item in a child element. clone, equals and hashCode
 * cover both the switch and the items.
 */
package com.fr.data.desensitize.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Masking settings of one table data: whether masking is on and the masked columns. Written as a
 * "Desensitizations" element with one child per item.
 */
public class TableDataDesensitizationConfig implements XMLable {

    public static final String XML_TAG = "Desensitizations";

    /**
     * Masking is off until set or read as opened.
     */
    private boolean desensitizeOpened = false;

    private List<TableDataDesensitizationItem> desensitizationItems = new ArrayList<>();

    public boolean isDesensitizeOpened() {
        return desensitizeOpened;
    }

    public void setDesensitizeOpened(boolean desensitizeOpened) {
        this.desensitizeOpened = desensitizeOpened;
    }

    public Collection<TableDataDesensitizationItem> getDesensitizationItems() {
        // Returns the live list, so changes made through it change this config.
        return desensitizationItems;
    }

    public void setDesensitizationItems(Collection<TableDataDesensitizationItem> items) {
        // Stores a copy of the collection; null gives an empty list.
        this.desensitizationItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public void addDesensitizationItem(TableDataDesensitizationItem item) {
        // Null items are ignored.
        if (item != null) {
            desensitizationItems.add(item);
        }
    }

    /**
     * Reads the "Desensitizations" element the reader is on.
     */
    @Override
    public void readXML(XMLableReader reader) {
        // A missing "opened" attribute reads as false.
        desensitizeOpened = reader.getAttrAsBoolean("opened", false);
        // A fresh list means reading twice does not pile up items.
        desensitizationItems = new ArrayList<>();
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader child) {
                // Only child elements with the item tag become items; other children are skipped.
                if (child.isChildNode() && TableDataDesensitizationItem.XML_TAG.equals(child.getTagName())) {
                    TableDataDesensitizationItem item = new TableDataDesensitizationItem();
                    item.readXML(child);
                    desensitizationItems.add(item);
                }
            }
        });
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("opened", desensitizeOpened);
        for (TableDataDesensitizationItem item : desensitizationItems) {
            item.writeXML(writer);
        }
        writer.end();
    }

    @Override
    public TableDataDesensitizationConfig clone() throws CloneNotSupportedException {
        // super.clone copies the fields as they are, so the list is rebuilt below.
        TableDataDesensitizationConfig cloned = (TableDataDesensitizationConfig) super.clone();
        cloned.desensitizationItems = new ArrayList<>();
        // Each item is cloned, so editing the copy's items does not reach the original.
        for (TableDataDesensitizationItem item : desensitizationItems) {
            cloned.desensitizationItems.add(item.clone());
        }
        return cloned;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TableDataDesensitizationConfig)) {
            return false;
        }
        TableDataDesensitizationConfig that = (TableDataDesensitizationConfig) o;
        // List equality depends on order, so the same items in another order are not equal.
        return desensitizeOpened == that.desensitizeOpened && Objects.equals(desensitizationItems, that.desensitizationItems);
    }

    @Override
    public int hashCode() {
        return Objects.hash(desensitizeOpened, desensitizationItems);
    }
}
