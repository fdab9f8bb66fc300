// Stand-in for the chat-head library's ChatHeadArrangement: the kind of layout the heads are in.
// DefaultChatHeadManager does the work of each kind; the classes only name it.
package com.flipkart.chatheads.ui;

/**
 * A way of laying out the chat heads: minimized (heads only) or maximized (expanded view shown).
 */
public abstract class ChatHeadArrangement {
}
