// Stand-in for the NIM UIKit's message bubble (UIKit not served): one message's content view in the stand-in session screen.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected View createContentView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getContentResId(), parent, false);
    }

    /** Called by the adapter: makes the content view once. */
    public View create(ViewGroup parent) {
        context = parent.getContext();
        view = createContentView(parent);
        inflateContentView();
        view.setOnClickListener(v -> onItemClick());
        return view;
    }

    /** Called by the adapter for each message shown in this bubble. */
    public void bind(IMMessage message, boolean incoming) {
        this.message = message;
        int background = incoming ? leftBackground() : rightBackground();
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        bindContentView();
    }
}
