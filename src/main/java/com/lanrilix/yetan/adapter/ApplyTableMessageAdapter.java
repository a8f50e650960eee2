/*
 * Lists the join requests of a table, one row each with content, time, and either two action
 * buttons or a status label. onBindViewHolder chooses between these from applyStatus. The holder
 * wires the buttons once to a StatusListener that is set through setStatusListener. On each tap,
 * the listener receives the row's position as it is at that moment.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TableMessageBean;

/**
 * Join requests of a table. applyStatus 0 shows agree and refuse; 1 agreed, 2 refused, 3 no
 * longer valid.
 */
public class ApplyTableMessageAdapter extends RecyclerBaseAdapter<TableMessageBean> {
    /**
     * Optional. It is read at click time, so it may be set before or after rows are created, and
     * taps are ignored while it is null.
     */
    private StatusListener statusListener;

    public ApplyTableMessageAdapter(Context context) {
        super(context);
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.apply_table_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        TableMessageBean bean = mDataSet.get(position);
        ItemViewHolder item = (ItemViewHolder) holder;
        item.tv_content.setText(bean.getContent());
        item.tv_time.setText(TimeTransform.formatTimeIM(bean.getTime()));
        // Pending rows show both buttons and hide the status label; every other status does the
        // reverse.
        boolean pending = bean.getApplyStatus() == 0;
        item.tv_agree.setVisibility(pending ? View.VISIBLE : View.GONE);
        item.tv_refuse.setVisibility(pending ? View.VISIBLE : View.GONE);
        item.tv_status.setVisibility(pending ? View.GONE : View.VISIBLE);
        if (bean.getApplyStatus() == 1) {
            item.tv_status.setText("已同意");
        } else if (bean.getApplyStatus() == 2) {
            item.tv_status.setText("已拒绝");
        } else {
            // Status 3 and any unlisted value fall to this branch. Status 0 does too, but its
            // label is hidden.
            item.tv_status.setText("已失效");
        }
    }

    public interface StatusListener {
        void agreeTable(View view, int position);

        void refuseTable(View view, int position);
    }

    class ItemViewHolder extends BaseViewHolder {
        private TextView tv_content, tv_time, tv_agree, tv_refuse, tv_status;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_agree = itemView.findViewById(R.id.tv_agree);
            tv_refuse = itemView.findViewById(R.id.tv_refuse);
            tv_status = itemView.findViewById(R.id.tv_status);
            // Listeners are set once per holder and look up getAdapterPosition on each tap, so a
            // recycled or moved row reports its current position.
            tv_agree.setOnClickListener(v -> {
                // Taps are dropped when the holder reports NO_POSITION, such as while its row is
                // being removed.
                if (statusListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    statusListener.agreeTable(v, getAdapterPosition());
                }
            });
            tv_refuse.setOnClickListener(v -> {
                if (statusListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    statusListener.refuseTable(v, getAdapterPosition());
                }
            });
        }
    }
}
