/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui), which a Nokia handset supplies and no
 * package registry serves: hands the game a DirectGraphics over a MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics graphics) {
        return new DirectGraphics(graphics);
    }
}
