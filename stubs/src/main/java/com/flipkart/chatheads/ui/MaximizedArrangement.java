// Stand-in for the chat-head library's MaximizedArrangement: the expanded view of a head is shown.
package com.flipkart.chatheads.ui;

/**
 * Expanded arrangement: the adapter's view for the head is attached in a window of its own.
 */
public class MaximizedArrangement extends ChatHeadArrangement {
}
