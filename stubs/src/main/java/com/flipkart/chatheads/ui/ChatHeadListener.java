// Stand-in for the chat-head library's ChatHeadListener: what DefaultChatHeadManager tells its
// user. The stand-in has no animations, so the animate callbacks are never called.
package com.flipkart.chatheads.ui;

import java.io.Serializable;

/**
 * Callbacks of DefaultChatHeadManager. The type parameter is unbounded so that a raw listener
 * can take its keys as Object.
 */
public interface ChatHeadListener<T> {
    /**
     * A head with this key was added and is on screen.
     */
    void onChatHeadAdded(T key);

    /**
     * The head with this key was taken off screen.
     */
    void onChatHeadRemoved(T key, boolean userTriggered);

    /**
     * The user tapped a head while oldArrangement is in force and asks for newArrangement. The
     * manager does not switch by itself: the listener calls setArrangement.
     */
    void onChatHeadArrangementChanged(ChatHeadArrangement oldArrangement, ChatHeadArrangement newArrangement);

    void onChatHeadAnimateStart(ChatHead<? extends Serializable> chatHead);

    void onChatHeadAnimateEnd(ChatHead<? extends Serializable> chatHead);
}
