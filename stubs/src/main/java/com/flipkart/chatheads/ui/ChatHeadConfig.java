// Stand-in for the chat-head library's ChatHeadConfig: the settings DefaultChatHeadManager reads
// (head size, first position, most heads at once) and the close-button flag its user keeps here.
package com.flipkart.chatheads.ui;

import android.graphics.Point;

/**
 * Settings of DefaultChatHeadManager. Sizes and positions are in pixels.
 */
public class ChatHeadConfig {
    private boolean closeButtonHidden;
    private int maxChatHeads;
    private int headSize;
    private Point initialPosition = new Point();

    /**
     * Only kept: the stand-in draws no close button.
     */
    public boolean isCloseButtonHidden() {
        return closeButtonHidden;
    }

    public void setCloseButtonHidden(boolean closeButtonHidden) {
        this.closeButtonHidden = closeButtonHidden;
    }

    public int getMaxChatHeads() {
        return maxChatHeads;
    }

    /**
     * Adding a head beyond this number removes the oldest one first.
     */
    public void setMaxChatHeads(int maxChatHeads) {
        this.maxChatHeads = maxChatHeads;
    }

    public int getHeadSize() {
        return headSize;
    }

    /**
     * Width and height of a head window.
     */
    public void setHeadSize(int headSize) {
        this.headSize = headSize;
    }

    public Point getInitialPosition() {
        return initialPosition;
    }

    /**
     * Top-left corner of a new head window on the screen.
     */
    public void setInitialPosition(int x, int y) {
        initialPosition = new Point(x, y);
    }
}
