package com.solberix.api.bicriteria.page;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Paging of grouped tables: markers with other marks differ, a copy equals its original, and a
 * marker stays serializable after going back a page.
 */
class PageMarkerTest {

    @Test
    void markersCompareByTheirMarks() {
        PageMarker five = new PageMarker();
        five.markNext(5);
        PageMarker six = new PageMarker();
        six.markNext(6);

        assertNotEquals(five, six);
        assertEquals(five, five.copy());
    }

    @Test
    void markerSerializesAfterGoingBack() throws Exception {
        PageMarker marker = new PageMarker();
        marker.markNext(5);
        marker.markNext(9);
        marker.last();

        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(marker);
    }
}
