/*
 * Adapts String-keyed chat heads for the chat-head library and keeps the top-menu service and
 * context it is built with. None of its callbacks uses them: the view and drawable lookups return
 * null and the detach and remove callbacks do nothing.
 */
package com.prilaren.startmenu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.ChatHeadViewAdapter;
import com.prilaren.startmenu.service.StartMenuTopService;

import java.io.Serializable;

public class TopMenuAdapter implements ChatHeadViewAdapter<String> {
    private StartMenuTopService mTopService;
    private Context mContext;

    public TopMenuAdapter(StartMenuTopService service, Context context) {
        this.mTopService = service;
        this.mContext = context;
    }

    /**
     * Ignores the key, chat head and container and supplies no view for any chat head.
     */
    @Override
    public View attachView(String s, ChatHead<? extends Serializable> chatHead, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void detachView(String s, ChatHead<? extends Serializable> chatHead, ViewGroup viewGroup) {

    }

    @Override
    public void removeView(String s, ChatHead<? extends Serializable> chatHead, ViewGroup viewGroup) {

    }

    @Override
    public Drawable getChatHeadDrawable(String s) {
        return null;
    }
}
