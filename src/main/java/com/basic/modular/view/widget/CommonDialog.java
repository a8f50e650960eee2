/*
 * The Builder gathers the context, an inflated layout, width, height, style and outside-touch
 * flag, and build passes them to the private constructor, which sets the layout and size on the
 * dialog's window. view(int) has to be called before addViewOnclick and build, since both use the
 * inflated view. getViewId looks up views in that layout afterwards.
 */
package com.basic.modular.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog of a given layout, size and style, with click listeners on views of the layout.
 */
public class CommonDialog extends Dialog {

    private final View view;

    private CommonDialog(Builder builder) {
        super(builder.context, builder.style);
        view = builder.view;
        setContentView(view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // A width or height of zero or less keeps the size that comes from the style.
            if (builder.width > 0) params.width = builder.width;
            if (builder.height > 0) params.height = builder.height;
            window.setAttributes(params);
        }
    }

    public View getViewId(int id) {
        return view.findViewById(id);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        /**
         * 0 gives the dialog's default theme.
         */
        private int style;
        /**
         * Outside taps close the dialog unless this is turned off.
         */
        private boolean cancelTouchout = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(int layoutId) {
            // Inflated with no parent, so the root's layout attributes are not applied; the size
            // comes from widthpx and heightpx instead.
            view = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            // An id that is not in the layout gives null here and a NullPointerException.
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
