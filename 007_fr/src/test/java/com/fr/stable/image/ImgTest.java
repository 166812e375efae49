/*
 * Draws "AB" on an image 20 pixels wide and fails if drawString has not returned within 10
 * seconds, which catches a drawing loop that never ends.
 */
package com.fr.stable.image;

import java.awt.image.BufferedImage;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

class ImgTest {

    @Test
    void drawingTextWhoseLettersAreWiderThanTheImageEnds() {
        Img img = new Img(new BufferedImage(20, 60, BufferedImage.TYPE_INT_RGB));
        // The preemptive timeout runs the call on another thread and gives up at 10 seconds
        // instead of waiting for it.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> img.drawString("AB", 0, 40));
    }
}
