/*
 * Numbers int locations densely: each location in [0, size) gets a group id the first time it is
 * filled, in fill order, and groupIds maps ids back to locations.
 */
package com.lorbenex.polars.tools.map.arraymap;

import com.lorbenex.polars.spi.data.KnownSize;

import it.unimi.dsi.fastutil.ints.IntArrayList;

public class IntArrayMap implements KnownSize {

    private final int[] slots;
    private final IntArrayList groupIds;

    public IntArrayMap(int size) {
        this.slots = new int[size];
        this.groupIds = new IntArrayList();
    }

    /**
     * Slots store id + 1 so that zero means empty; filling location 7 and then location 3 gives
     * ids 0 and 1, with slots[7] = 1 and slots[3] = 2.
     */
    public int fillSlot(int location) {
        int slotValue;
        if ((slotValue = slots[location]) == 0) {
            int groupId = groupIds.size();
            groupIds.add(location);
            slotValue = groupId + 1;
            slots[location] = slotValue;
        }
        return slotValue - 1;
    }

    public int getSlotValue(int location) {
        return slots[location] - 1;
    }

    public int getGroupValue(int groupId) {
        return groupIds.getInt(groupId);
    }

    public int size() {
        return groupIds.size();
    }

    @Override
    public long getRetainedSize() {
        return (slots.length + groupIds.elements().length) * 4L;
    }
}
