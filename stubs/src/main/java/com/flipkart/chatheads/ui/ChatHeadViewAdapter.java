// Stand-in for the chat-head library's ChatHeadViewAdapter: supplies each head's drawable and
// its expanded view.
package com.flipkart.chatheads.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * Gives DefaultChatHeadManager what it shows for a key. The adapter adds and removes its views in
 * the parent it is handed.
 */
public interface ChatHeadViewAdapter<T> {
    /**
     * Puts the expanded view of the head into parent when the heads are maximized.
     */
    View attachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    /**
     * Takes the expanded view out of parent when the heads are minimized; it may be attached again.
     */
    void detachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    /**
     * Drops the expanded view for good when the head is removed.
     */
    void removeView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    /**
     * The picture the head shows.
     */
    Drawable getChatHeadDrawable(T key);
}
