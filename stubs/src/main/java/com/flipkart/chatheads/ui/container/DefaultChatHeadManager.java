// Stand-in for the chat-head library's DefaultChatHeadManager: keeps the heads by key, each in an
// overlay window, switches between the minimized and the maximized arrangement and tells its
// listener of additions, removals and taps.
package com.flipkart.chatheads.ui.container;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.ChatHeadArrangement;
import com.flipkart.chatheads.ui.ChatHeadConfig;
import com.flipkart.chatheads.ui.ChatHeadListener;
import com.flipkart.chatheads.ui.ChatHeadViewAdapter;
import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat heads keyed by T. A tap on a head asks the listener, through onChatHeadArrangementChanged,
 * for the other arrangement; setArrangement itself notifies no one. Maximized, the adapter's view
 * of the newest head sits in a full-screen FrameLayout window under the heads' windows.
 */
public class DefaultChatHeadManager<T extends Serializable> {
    private final Context context;
    private final WindowManagerContainer container;
    /**
     * Heads in the order they were added.
     */
    private final Map<T, ChatHead<T>> chatHeads = new LinkedHashMap<>();
    private final MinimizedArrangement minimizedArrangement = new MinimizedArrangement();
    private final MaximizedArrangement maximizedArrangement = new MaximizedArrangement();
    private ChatHeadArrangement activeArrangement = minimizedArrangement;
    private ChatHeadConfig config;
    private ChatHeadListener<T> listener;
    private ChatHeadViewAdapter<T> viewAdapter;
    /**
     * Parent of the expanded view; on the window manager only while maximized.
     */
    private final FrameLayout expandedFrame;
    /**
     * The head whose view is attached while maximized, otherwise null.
     */
    private ChatHead<T> expandedHead;

    public DefaultChatHeadManager(Context context, WindowManagerContainer container) {
        this.context = context;
        this.container = container;
        expandedFrame = new FrameLayout(context);
    }

    public ChatHeadConfig getConfig() {
        return config;
    }

    /**
     * Used for heads added from now on.
     */
    public void setConfig(ChatHeadConfig config) {
        this.config = config;
    }

    public void setListener(ChatHeadListener<T> listener) {
        this.listener = listener;
    }

    public void setViewAdapter(ChatHeadViewAdapter<T> viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public ChatHeadArrangement getActiveArrangement() {
        return activeArrangement;
    }

    public List<ChatHead<T>> getChatHeads() {
        return new ArrayList<>(chatHeads.values());
    }

    public ChatHead<T> findChatHeadByKey(T key) {
        return chatHeads.get(key);
    }

    /**
     * Shows a head for key at the config's initial position, drawn with the adapter's drawable,
     * unless one is already there. With getMaxChatHeads() heads on screen the oldest goes first.
     * The stand-in neither animates nor pins heads, so isSticky and animated change nothing.
     */
    public ChatHead<T> addChatHead(T key, boolean isSticky, boolean animated) {
        ChatHead<T> chatHead = chatHeads.get(key);
        if (chatHead != null) {
            return chatHead;
        }
        if (!chatHeads.isEmpty() && chatHeads.size() >= config.getMaxChatHeads()) {
            removeChatHead(chatHeads.keySet().iterator().next(), false);
        }
        chatHead = new ChatHead<>(context, key);
        chatHead.setImageDrawable(viewAdapter.getChatHeadDrawable(key));
        chatHead.setOnClickListener(v -> listener.onChatHeadArrangementChanged(activeArrangement,
                activeArrangement == minimizedArrangement ? maximizedArrangement : minimizedArrangement));
        chatHeads.put(key, chatHead);
        container.addView(chatHead, config.getInitialPosition().x, config.getInitialPosition().y,
                config.getHeadSize(), config.getHeadSize(), false);
        listener.onChatHeadAdded(key);
        return chatHead;
    }

    /**
     * Takes the head off screen and lets the adapter drop its view. If its view was the expanded
     * one, the expanded window goes too and the heads are minimized.
     *
     * @return whether a head had that key
     */
    public boolean removeChatHead(T key, boolean userTriggered) {
        ChatHead<T> chatHead = chatHeads.remove(key);
        if (chatHead == null) {
            return false;
        }
        viewAdapter.removeView(key, chatHead, expandedFrame);
        if (chatHead == expandedHead) {
            container.removeView(expandedFrame);
            expandedFrame.removeAllViews();
            expandedHead = null;
            activeArrangement = minimizedArrangement;
        }
        container.removeView(chatHead);
        listener.onChatHeadRemoved(key, userTriggered);
        return true;
    }

    public void removeAllChatHeads(boolean userTriggered) {
        for (T key : new ArrayList<>(chatHeads.keySet())) {
            removeChatHead(key, userTriggered);
        }
    }

    /**
     * Puts the head's window above every other window of the container.
     */
    public void bringToFront(ChatHead<T> chatHead) {
        container.bringToFront(chatHead);
    }

    /**
     * Draws the head for key again with the adapter's current drawable.
     */
    public void reloadDrawable(T key) {
        ChatHead<T> chatHead = chatHeads.get(key);
        if (chatHead != null) {
            chatHead.setImageDrawable(viewAdapter.getChatHeadDrawable(key));
        }
    }

    /**
     * Maximized: the adapter attaches the newest head's view into the expanded window, shown
     * under the heads (nothing happens without a head). Minimized: the adapter detaches that view
     * and the window goes, the heads stay. The extras are not used by either arrangement.
     */
    public void setArrangement(Class<? extends ChatHeadArrangement> arrangement, Bundle extras) {
        if (arrangement == MaximizedArrangement.class) {
            if (expandedHead != null || chatHeads.isEmpty()) {
                return;
            }
            List<ChatHead<T>> heads = getChatHeads();
            expandedHead = heads.get(heads.size() - 1);
            viewAdapter.attachView(expandedHead.getKey(), expandedHead, expandedFrame);
            container.addView(expandedFrame, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            for (ChatHead<T> chatHead : heads) {
                container.bringToFront(chatHead);
            }
            activeArrangement = maximizedArrangement;
        } else {
            if (expandedHead != null) {
                viewAdapter.detachView(expandedHead.getKey(), expandedHead, expandedFrame);
                container.removeView(expandedFrame);
                expandedHead = null;
            }
            activeArrangement = minimizedArrangement;
        }
    }
}
