// Stand-in for the chat-head library's ChatHead: the round button on screen, an ImageView that
// knows its key.
package com.flipkart.chatheads.ui;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * One chat head. DefaultChatHeadManager draws it with the adapter's drawable and shows it in an
 * overlay window.
 */
public class ChatHead<T extends Serializable> extends ImageView {
    private final T key;

    public ChatHead(Context context, T key) {
        super(context);
        this.key = key;
    }

    public T getKey() {
        return key;
    }
}
