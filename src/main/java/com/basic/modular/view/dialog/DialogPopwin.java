/*
 * Shows a centered dialog, 80% of the display width, that lists strings in a RecyclerView with an
 * optional title, confirm label and selected-row marker. onCreate inflates the layout, sizes the
 * window, then binds the views and hands the list to the adapter. Setters called before show only
 * store values for initView to read; once the views exist, showTitle and showSelect update them
 * directly. Tapping a row reports its position to OnItemClickListener and dismisses the dialog.
 */
package com.basic.modular.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.basic.modular.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DialogPopwin extends Dialog {
    private String title,confirm;
    private boolean showSelect;
    private int selectIndex;
    private TextView tvTitle,tvConfirm;
    private RecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private Context mContext;//上下文
    private List<String> list;//数据源
    private OnItemClickListener listener;//点击事件接口

    /**
     * The list is handed to the adapter in initView, not here, so it is bound only when the dialog
     * is created.
     */
    public DialogPopwin(Context context, List<String> list, OnItemClickListener listener) {
        super(context, R.style.dialog_popups);
        this.mContext = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popups);
        initWindowParams();
        initView();
    }

    /**
     * 初始化Window属性
     */
    private void initWindowParams() {
        Window window = getWindow();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Only the width changes, e.g. a 1080 px wide display gives 864; the other attributes keep
        // their theme values.
        p.width = (int) (d.getWidth() * 0.8); //宽度设置
        window.setGravity(Gravity.CENTER);
        window.setAttributes(p);
    }

    /**
     * 初始化View
     */
    private void initView() {
        tvTitle=findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        tvConfirm=findViewById(R.id.tv_confirm);
        // The title and confirm rows are hidden when their text is null or empty.
        tvTitle.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
        tvConfirm.setVisibility(TextUtils.isEmpty(confirm)?View.GONE:View.VISIBLE);
        if(!TextUtils.isEmpty(title)) tvTitle.setText(title);
        if(!TextUtils.isEmpty(confirm)) tvConfirm.setText(confirm);
        //创建默认的线性LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter= new RecyclerViewAdapter();
        adapter.setNewData(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the title and, once the views exist, updates the title view's text and visibility.
     */
    public void showTitle(String title){
        this.title=title;
        if(tvTitle!=null){
            tvTitle.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void showSelect(boolean showSelect,int selectIndex){
        this.showSelect=showSelect;
        this.selectIndex=selectIndex;
        // Both are null until onCreate; before then, the stored values take effect at the first
        // bind.
        if(recyclerView!=null&&adapter!=null){
            // Rebinds every row so that convert recomputes which row shows the marker.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置item点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
        public RecyclerViewAdapter(){
            super(R.layout.dialog_popups_item);
        }

        @Override
        protected void convert(@NonNull final BaseViewHolder holder, String item) {
            // The position is captured at bind time, and the click handler reports this captured
            // value.
            final int position=holder.getAdapterPosition();
            holder.setText(R.id.tv_content,item);
            holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so a listener must be set before any row is
                    // clicked; the dialog closes after the callback returns.
                    listener.onItemClick(v, position);
                    dismiss();
                }
            });
            // BaseQuickAdapter's setGone shows the view when given true, so the igv_public marker
            // appears only on the row whose position equals selectIndex while showSelect is on,
            // e.g. showSelect(true, 2) marks the third row.
            if(showSelect&&position==selectIndex){
                holder.setGone(R.id.igv_public,true);
            }else{
                holder.setGone(R.id.igv_public,false);
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
}
