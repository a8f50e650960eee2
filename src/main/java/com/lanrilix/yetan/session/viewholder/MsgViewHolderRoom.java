/*
 * Shows a chat message that carries a RoomAttachment as a card with the room's icon and name, and
 * opens RoomAudioActivity for that room when the card is tapped. The base class drives the calls:
 * inflateContentView looks up the views in the layout named by getContentResId, bindContentView
 * fills them from the current message's attachment, and onItemClick reads that attachment again to
 * build the launch intent.
 */
package com.lanrilix.yetan.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.room.RoomAudioActivity;
import com.lanrilix.yetan.session.extension.RoomAttachment;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderRoom extends MsgViewHolderBase {

    private ImageView iv_head;
    private TextView tv_name, tv_join;

    public MsgViewHolderRoom(final BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_join = findViewById(R.id.tv_join);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes this holder is only used for messages whose attachment is a
        // RoomAttachment. A null attachment returns before any view is touched.
        RoomAttachment roomAttachment = (RoomAttachment) message.getAttachment();
        if (roomAttachment == null) {
            return;
        }

        // The attachment holds only a path, so the upload host is put in front of it. The grey
        // color shows while the image loads, and the launcher icon shows if loading fails.
        Glide.with(context)
                .load("https://upload.example" + roomAttachment.getIcon())
                .placeholder(R.color.color_eeeeee)
                .error(R.mipmap.ic_launcher)
                .into(iv_head);

        tv_name.setText(roomAttachment.getName());
    }

    @Override
    protected void onItemClick() {
        // A tap within 500 ms of the previous tap on this view is dropped, so a double tap cannot
        // start the activity twice.
        if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
            return;
        }
        RoomAttachment roomAttachment = (RoomAttachment) message.getAttachment();
        // An empty type blocks the launch even though the type is never passed on. Only roomId and
        // tableId go into the intent as extras.
        if (roomAttachment == null || TextUtils.isEmpty(roomAttachment.getType())) {
            return;
        }

        context.startActivity(new Intent(context, RoomAudioActivity.class)
                .putExtra("roomId", roomAttachment.getRoomId())
                .putExtra("tableId", roomAttachment.getTableId()));
    }


    @Override
    protected int getContentResId() {
        return R.layout.nim_message_room_layout;
    }

    @Override
    protected int leftBackground() {
        // Both sides return a transparent color, so no colored background shows behind the card on
        // either side.
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }
}
