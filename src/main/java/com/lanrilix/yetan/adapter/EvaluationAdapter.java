/*
 * Fills each review row with the author, star score, time, spend per person and text, then
 * rebuilds a panel of thumbnails from the review's files. Each thumbnail decides at bind time
 * whether its file is a video. Its tap handler forwards to an OnFileClickListener with the row
 * position read at tap time. Video taps report the tapped wrapper; picture taps report the whole
 * panel plus the file index, so the receiver can reach every thumbnail of that review.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.view.widget.StarBar;
import com.bumptech.glide.Glide;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.EvaluationListBean;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A bar's reviews. The pictures or video of a review sit in a row panel: its i-th child is a
 * LinearLayout holding the i-th thumbnail, as the preview in EvaluationListFragment reads them.
 */
public class EvaluationAdapter extends RecyclerBaseAdapter<EvaluationListBean.EvaluationItemBean> {

    /**
     * May be null. Handlers read it when tapped, so taps before it is set are ignored.
     */
    private OnFileClickListener onFileClickListener;

    public EvaluationAdapter(Context context) {
        super(context);
    }

    public void setOnFileClickListener(OnFileClickListener onFileClickListener) {
        this.onFileClickListener = onFileClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_evaluation, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EvaluationListBean.EvaluationItemBean bean = mDataSet.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The avatar path is appended to a fixed upload host, and color_eeeeee shows while loading
        // and on failure.
        Glide.with(mContext)
                .load("https://upload.app.example" + bean.getAvatar())
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(viewHolder.iv_head);
        // As in the bar's latest review: anonymous 2 shows the nickname.
        if (bean.getAnonymous() == 2) {
            // User levels 2 and 3 colour the nickname color_fd033a; any other level uses
            // text_333333.
            viewHolder.tv_name.setText(bean.getNickName());
            viewHolder.tv_name.setTextColor(mContext.getResources().getColor(bean.getUserLevel() == 2 || bean.getUserLevel() == 3
                    ? R.color.color_fd033a : R.color.text_333333));
        } else {
            // Every anonymous value other than 2 lands here. The colour is reset because a
            // recycled row may still carry the highlight colour.
            viewHolder.tv_name.setText("匿名用户");
            viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.text_333333));
        }
        viewHolder.starBar.setStarMark((float) bean.getScore());
        // The score is cast to float for StarBar and the bar is made non-clickable, so it only
        // displays the score.
        viewHolder.starBar.setClickAble(false);
        viewHolder.tv_time.setText(bean.getCreateTime());
        viewHolder.tv_cpa.setText(String.format("人均：¥%s", bean.getCpa()));
        viewHolder.tv_content.setText(bean.getContent());

        // The panel is cleared first because a recycled holder still holds the thumbnails of the
        // review it showed before.
        viewHolder.ll_files.removeAllViews();
        // A null resource list counts as empty, which hides the panel and skips the loop.
        int resCount = bean.getResList() == null ? 0 : bean.getResList().size();
        viewHolder.ll_files.setVisibility(resCount == 0 ? View.GONE : View.VISIBLE);
        // Each thumbnail is a size-by-size square. margin serves both as the gap to the next
        // thumbnail and as the corner radius.
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.mm_100);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.mm_5);
        for (int i = 0; i < resCount; i++) {
            String content = bean.getResList().get(i).getContent();
            // Null content is treated as a picture; only names ending in .mp4 or .MP4 count as
            // video.
            boolean isVideo = content != null && (content.endsWith(".mp4") || content.endsWith(".MP4"));
            // Each image sits in its own LinearLayout, so the panel's i-th child wraps the i-th
            // thumbnail and carries its click.
            LinearLayout layout = new LinearLayout(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = margin;
            RoundedImageView imageView = new RoundedImageView(mContext);
            imageView.setCornerRadius(margin);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The wrapper's params carry the right margin, while the image fills the wrapper at
            // the same size with no margin.
            layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
            viewHolder.ll_files.addView(layout, params);
            Glide.with(mContext)
                    .load("https://upload.app.example" + content)
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into(imageView);
            // Copied into a final local because the lambda cannot capture the loop variable, which
            // keeps changing.
            final int index = i;
            layout.setOnClickListener(v -> {
                if (onFileClickListener == null) return;
                if (isVideo) {
                    // The row position is read when tapped rather than captured at bind, so it
                    // follows rows that have moved since.
                    onFileClickListener.onItemVideoClick(v, viewHolder.getAdapterPosition());
                } else {
                    onFileClickListener.onItemPicClick(viewHolder.ll_files, viewHolder.getAdapterPosition(), index);
                }
            });
        }
    }

    public interface OnFileClickListener {
        void onItemVideoClick(View view, int position);

        void onItemPicClick(View view, int position, int index);
    }

    class ItemViewHolder extends BaseViewHolder {

        RoundedImageView iv_head;
        TextView tv_name, tv_time, tv_cpa, tv_content;
        StarBar starBar;
        LinearLayout ll_files;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_cpa = itemView.findViewById(R.id.tv_cpa);
            tv_content = itemView.findViewById(R.id.tv_content);
            starBar = itemView.findViewById(R.id.starBar);
            ll_files = itemView.findViewById(R.id.ll_files);
        }
    }
}
