/*
 * Shows the user's interaction notifications, such as comments, replies and follows, read only
 * from the ACache entry "interactJson" plus the current account. getData parses that JSON and
 * marks every item read. It writes the list back and shows it reversed, or shows the empty tip. An
 * "im_message_interact" RxBus event re-runs getData so new cached items appear. Tapping a row
 * opens a post, a follow detail or a profile, chosen by snsType.
 */
package com.lanrilix.yetan.activity.im.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.circle.PostDetailsActivity;
import com.lanrilix.yetan.activity.dynamic.AttentionDetailsActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.bean.InteractBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息通知
 */
public class MessageInteractionActivity extends BaseActivity<ModelPresenter> {

    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    private RecyclerViewAdapter adapter;
    /**
     * Starts empty and is replaced by each successful parse. When the cache is empty, the contents
     * from the previous load are kept.
     */
    List<InteractBean> data=new ArrayList<>();

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_interaction_layout);
    }

    @Override
    protected void initView() {
        layoutRefresh =  findViewById(R.id.layout_refresh);
        recyclerView = findViewById(R.id.recyclerView);
        ll_empty = findView(R.id.ll_empty);
        tv_tip = findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(MessageInteractionActivity.this));
        recyclerView.setAdapter(adapter);
        // Both gestures are off because the list comes only from the local cache, not from paged
        // requests.
        layoutRefresh.setEnableRefresh(false);
        layoutRefresh.setEnableLoadMore(false);
        getData();
    }

    private void getData() {
        String cacheMsgJson = ACache.get(this).getAsString("interactJson" + Preferences.getUserAccount());
        if(!TextUtils.isEmpty(cacheMsgJson)){
            data= JSON.parseArray(cacheMsgJson, InteractBean.class);
        }
        if(data!=null&&data.size()>0) {
            ll_empty.setVisibility(View.GONE);
            for(InteractBean listBean:data){
                // The read flags are saved back while the list is still in stored order. The
                // reverse happens afterwards, so the cache keeps its order. For a cache of [A, B,
                // C], the screen shows C, B, A.
                listBean.setRead(true);
            }
            ACache.get(getApplication()).put("interactJson" + Preferences.getUserAccount(), JSON.toJSONString(data));
            Collections.reverse(data);
            adapter.setNewData(data);
        }else{
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("暂无新消息通知");
        }
    }

    @Override
    protected void bindEvent() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());
        // snsType 1 opens the post and 2 the follow detail, both with dataId as "id". Type 3 opens
        // the profile with dataId as "pin", and any other type does nothing.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view,1000)) return;
            if(this.adapter.getData().get(position).getSnsType() == 1){//动态
                startActivity(new Intent(this, PostDetailsActivity.class)
                        .putExtra("id", this.adapter.getData().get(position).getDataId()));
            }else if(this.adapter.getData().get(position).getSnsType() == 2){//关注
                startActivity(new Intent(this, AttentionDetailsActivity.class)
                        .putExtra("id", this.adapter.getData().get(position).getDataId()));
            }else if(this.adapter.getData().get(position).getSnsType() == 3){//跳转个人中心
                startActivity(new Intent(this, MineCenterActivity.class)
                        .putExtra("pin", this.adapter.getData().get(position).getDataId()));
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }
    /**
     * Runs on the main thread for every post with this tag. The Boolean payload is ignored and the
     * cache is simply re-read.
     */
    @Subscribe(
            tags = {
                    @Tag("im_message_interact")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void interactList(Boolean b) {
        getData();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f5f5f5;
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<InteractBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_message_interaction);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, InteractBean item) {
            int adapterPosition = helper.getAdapterPosition();
            String content="";
            // Types 1 and 4 show the raw content, and types 2 and 3 add a comment or reply prefix.
            // Any other type leaves the line empty.
            if(item.getInteractType()==1||item.getInteractType()==4){
                content=item.getContent();
            }else if(item.getInteractType()==2){
                content="评论:"+item.getContent();
            }else if(item.getInteractType()==3){
                content="回复:"+item.getContent();
            }
            // Profile-type rows (snsType 3) hide both the thumbnail image and the text thumbnail.
            if(item.getSnsType() == 3){
                helper.setGone(R.id.iv_icon,false);
                helper.setGone(R.id.tv_icon,false);
            }else {
                if(item.getEndType() == 1){
                    String str = item.getEndContent();
                    // Text longer than three characters breaks after the third, so "abcdef"
                    // becomes "abc\ndef". Three or fewer characters are shown unchanged.
                    if(!TextUtils.isEmpty(str)&&str.length()>3){
                        str = str.substring(0, 3)+"\n"+str.substring(3);
                    }
                    helper.setGone(R.id.iv_icon,false);
                    helper.setGone(R.id.tv_icon,true);
                    helper.setText(R.id.tv_icon, str);
                }else {
                    String path = "";
                    if(item.getEndType() == 2){
                        path = item.getEndContent();
                    }else if(item.getEndType() == 3){//视频封面
                        // The cover path is the text before the first dot plus ".jpeg", so
                        // "v/clip.mp4" becomes "v/clip.jpeg".
                        String[] arr = item.getEndContent().split("\\.");
                        path = arr[0]+".jpeg";
                    }
                    helper.setGone(R.id.iv_icon,true);
                    helper.setGone(R.id.tv_icon,false);
                    Glide.with(mContext).load("https://upload.example" + path).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_icon));
                }
            }
            Glide.with(mContext).load("https://upload.example" + item.getAvatar()).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_head));
            // Gender 1 shows the male icon and every other value the female one. Levels 2 and 3
            // get the highlight name colour and all others grey.
            helper.setImageResource(R.id.iv_sex_type,item.getGender()==1?R.mipmap.icon_male_press:R.mipmap.icon_female_press)
                    .setText(R.id.tv_time,TimeTransform.formatTimeNowadayIM(item.getOperateTime()))
                    .setText(R.id.tv_name,item.getNickName())
                    .setTextColor(R.id.tv_name,item.getUserLevel() == 2||item.getUserLevel() == 3?getResources().getColor(R.color.color_fd033a):getResources().getColor(R.color.color_999999))
                    .setText(R.id.tv_content,content);
        }
    }

}
