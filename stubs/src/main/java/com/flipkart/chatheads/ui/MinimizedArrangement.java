// Stand-in for the chat-head library's MinimizedArrangement: only the heads are on screen.
package com.flipkart.chatheads.ui;

/**
 * Collapsed arrangement: the heads stay on screen and no expanded view is attached.
 */
public class MinimizedArrangement extends ChatHeadArrangement {
}
