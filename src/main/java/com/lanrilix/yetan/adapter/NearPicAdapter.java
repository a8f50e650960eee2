/*
 * Shows users as cards, one per UserSelfBean, through the BaseAdapter contract that list and grid
 * views call. Callers first size the cards with setParam, then change rows with addAll, remove or
 * clear. getView inflates a card or reuses one, caches its child views in a ViewHolder, applies
 * the stored sizes, and fills avatar, up to three photos, name, level badge, bar, sex, wealth,
 * verification, age, distance and area. All rows share the sizes and the showWealthLevel flag held
 * in the adapter's fields.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.util.LocationUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.level.LevelWealthActivity;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NearPicAdapter extends BaseAdapter {
    /**
     * Prefix joined directly, with no separator added, to every relative image path taken from the
     * beans: icon, photos, bar icon and wealth icon.
     */
    private static final String IMG_URL = "https://upload.media.example";

    /**
     * Backing rows in display order; a row's position in this list is also its item id.
     */
    private List<UserSelfBean> list;
    private Context context;

    /**
     * Card sizes in pixels, all 0 until setParam runs; getView reads them for every row, so with
     * the defaults the avatar is laid out at 0 by 0.
     */
    private int picHeight;
    private int contentHeight;
    private int buttonContentHeight;
    /**
     * One flag for every row, replaced on each addAll call, so the latest call also decides
     * whether rows added earlier show the wealth badge.
     */
    private boolean showWealthLevel;

    /**
     * New values apply to views bound after this call; cards already on screen keep their old
     * sizes until they are bound again.
     */
    public void setParam(int picHeight, int contentHeight, int buttonContentHeight) {
        this.picHeight = picHeight;
        this.contentHeight = contentHeight;
        this.buttonContentHeight = buttonContentHeight;
    }

    public NearPicAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Appends in the collection's iteration order. notifyDataSetChanged is called only when the
     * list was empty before the call; when rows already exist, the new ones are added without a
     * notify here. A null collection makes ArrayList.addAll throw.
     */
    public void addAll(Collection<UserSelfBean> collection, boolean showWealthLevel) {
        this.showWealthLevel = showWealthLevel;
        if (isEmpty()) {
            list.addAll(collection);
            notifyDataSetChanged();
        } else {
            list.addAll(collection);
        }
    }

    /**
     * Returns the live backing list rather than a copy, so edits made through it change the
     * adapter without any change notification.
     */
    public List<UserSelfBean> getDataSet() {
        return list;
    }

    /**
     * The argument is a list position, not a bean id; positions outside 0..size-1, such as -1, are
     * ignored and nothing is notified.
     */
    public void remove(int itemId) {
        if (itemId > -1 && itemId < list.size()) {
            list.remove(itemId);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever a row before them is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final UserSelfBean itemBean = list.get(position);
        View view = convertView;
        // A null convertView means no recycled card is available, so the layout is inflated, its
        // children are looked up once, and the holder is stored as the view tag. A recycled card
        // reuses the holder from its tag, which is why every branch below must reset any state the
        // previous user left behind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.fragment_near_pic_item,parent, false);
            viewHolder.imageView = (RoundedImageView) view.findViewById(R.id.imageView);
            viewHolder.ll_all_content = (LinearLayout) view.findViewById(R.id.ll_all_content);
            viewHolder.rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_age = (TextView) view.findViewById(R.id.tv_age);
            viewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.tv_bar = (TextView) view.findViewById(R.id.tv_bar);
            viewHolder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            viewHolder.pic_one = (ImageView) view.findViewById(R.id.pic_one);
            viewHolder.pic_two = (ImageView) view.findViewById(R.id.pic_two);
            viewHolder.pic_three = (ImageView) view.findViewById(R.id.pic_three);
            viewHolder.pic_wealth = (ImageView) view.findViewById(R.id.pic_wealth);
            viewHolder.pic_bar = (ImageView) view.findViewById(R.id.pic_bar);
            viewHolder.linear_sex = (LinearLayout) view.findViewById(R.id.linear_sex);
            viewHolder.pic_certification = (ImageView) view.findViewById(R.id.pic_certification);
            viewHolder.pic_vip = view.findViewById(R.id.pic_vip);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The outer card is picHeight plus the mm_18 dimension wide, and picHeight plus
        // contentHeight plus mm_18 tall. For example, with picHeight 300, contentHeight 120 and
        // mm_18 resolving to 18 px, the card becomes 318 by 438. The casts assume the parent
        // layout types, and a mismatch throws ClassCastException.
        FrameLayout.LayoutParams linearParams1 = (FrameLayout.LayoutParams) viewHolder.ll_all_content.getLayoutParams();
        linearParams1.width = picHeight + context.getResources().getDimensionPixelSize(R.dimen.mm_18);
        linearParams1.height = picHeight + contentHeight + context.getResources().getDimensionPixelSize(R.dimen.mm_18);
        viewHolder.ll_all_content.setLayoutParams(linearParams1);

        // Forces the avatar into a square with picHeight on both sides.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        linearParams.width = picHeight;
        linearParams.height = picHeight;
        viewHolder.imageView.setLayoutParams(linearParams);

        LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) viewHolder.rl_content.getLayoutParams();
        linearParams2.height = contentHeight;
        viewHolder.rl_content.setLayoutParams(linearParams2);

        Glide.with(context).load(IMG_URL + itemBean.getIcon()).into(viewHolder.imageView);

        // A null or empty photo list hides all three slots. Otherwise slots fill in order: 1 photo
        // shows slot one, 2 show slots one and two, and 3 or more show all three, leaving out any
        // photo past the third.
        if (itemBean.getPhotos() != null && !itemBean.getPhotos().isEmpty()) {
            if (itemBean.getPhotos().size() == 1) {
                viewHolder.pic_one.setVisibility(View.VISIBLE);
                viewHolder.pic_two.setVisibility(View.GONE);
                viewHolder.pic_three.setVisibility(View.GONE);
                Glide.with(context).load(IMG_URL + itemBean.getPhotos().get(0).getContent()).into(viewHolder.pic_one);
            } else if (itemBean.getPhotos().size() == 2) {
                viewHolder.pic_one.setVisibility(View.VISIBLE);
                viewHolder.pic_two.setVisibility(View.VISIBLE);
                viewHolder.pic_three.setVisibility(View.GONE);
                Glide.with(context).load(IMG_URL + itemBean.getPhotos().get(0).getContent()).into(viewHolder.pic_one);
                Glide.with(context).load(IMG_URL + itemBean.getPhotos().get(1).getContent()).into(viewHolder.pic_two);
            } else {
                viewHolder.pic_one.setVisibility(View.VISIBLE);
                viewHolder.pic_two.setVisibility(View.VISIBLE);
                viewHolder.pic_three.setVisibility(View.VISIBLE);
                Glide.with(context).load(IMG_URL + itemBean.getPhotos().get(0).getContent()).into(viewHolder.pic_one);
                Glide.with(context).load(IMG_URL + itemBean.getPhotos().get(1).getContent()).into(viewHolder.pic_two);
                Glide.with(context).load(IMG_URL + itemBean.getPhotos().get(2).getContent()).into(viewHolder.pic_three);
            }
        } else {
            viewHolder.pic_one.setVisibility(View.GONE);
            viewHolder.pic_two.setVisibility(View.GONE);
            viewHolder.pic_three.setVisibility(View.GONE);
        }
        viewHolder.tv_name.setText(itemBean.getNickName());
        // Levels 2 and 3 get a badge image and the color_fd033a name color. Any other level hides
        // the badge and sets the name back to black, which also undoes a recycled card's colors.
        if (itemBean.getUserLevel() == 2 || itemBean.getUserLevel() == 3) {
            viewHolder.pic_vip.setVisibility(View.VISIBLE);
            if (itemBean.getUserLevel() == 2) {
                viewHolder.pic_vip.setImageResource(R.mipmap.user_mine_vip);
            } else if (itemBean.getUserLevel() == 3) {
                viewHolder.pic_vip.setImageResource(R.mipmap.user_mine_svip);
            }
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.color_fd033a));
        } else {
            viewHolder.pic_vip.setVisibility(View.GONE);
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
        }
        //酒馆
        if (!TextUtils.isEmpty(itemBean.getBarIcon())) {
            // Glide shows color_eeeeee if the bar icon fails to load. An empty or null icon hides
            // the image, while the bar name below is set either way.
            viewHolder.pic_bar.setVisibility(View.VISIBLE);
            Glide.with(context).load(IMG_URL + itemBean.getBarIcon()).error(R.color.color_eeeeee).into(viewHolder.pic_bar);
        } else {
            viewHolder.pic_bar.setVisibility(View.GONE);
        }
        viewHolder.tv_bar.setText(itemBean.getBarName());
        // Only sex type 1 takes the male background and icon; every other value, including 0,
        // falls through to the female style.
        if (itemBean.getSexType() == 1) { //男
            viewHolder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
            viewHolder.iv_sex.setImageResource(R.mipmap.icon_male);
        } else {
            viewHolder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff3ec9);
            viewHolder.iv_sex.setImageResource(R.mipmap.icon_female);
        }
        //财富等级
        if (showWealthLevel && itemBean.getWealthLevel() > 0) {
            viewHolder.pic_wealth.setVisibility(View.VISIBLE);
            Glide.with(context).load(IMG_URL + itemBean.getWealthIcon()).error(R.color.color_eeeeee).into(viewHolder.pic_wealth);
            viewHolder.pic_wealth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, LevelWealthActivity.class).putExtra("pin", itemBean.getPin()));
                }
            });
        } else {
            viewHolder.pic_wealth.setVisibility(View.GONE);
        }
        // Visibility depends on the verify flag being exactly 1, while the fixed verification icon
        // is loaded into the view in both cases.
        viewHolder.pic_certification.setVisibility(itemBean.getIsRealIconVerify() == 1 ? View.VISIBLE : View.GONE);
        Glide.with(context).load(R.mipmap.icon_real_verify).error(R.mipmap.icon_real_verify).into(viewHolder.pic_certification);
        // Treats an age of 0 as unknown and hides the label.
        if (itemBean.getAge() != 0) {
            viewHolder.tv_age.setVisibility(View.VISIBLE);
            viewHolder.tv_age.setText(String.valueOf(itemBean.getAge()));
        } else {
            viewHolder.tv_age.setVisibility(View.GONE);
        }
        // LocationUtil.distanceKMFormat turns the raw distance value into the displayed text.
        viewHolder.tv_distance.setText(LocationUtil.distanceKMFormat(itemBean.getDistance()));
        // The address is set only when non-empty; otherwise the label is cleared.
        if (!TextUtils.isEmpty(itemBean.getCurArea())) {
            viewHolder.tv_address.setText(itemBean.getCurArea());
        } else {
            // Without this reset, a recycled card would keep the previous user's area.
            viewHolder.tv_address.setText("");
        }
        return view;
    }

    /**
     * Holds the child views found once per inflated card, so binding again skips findViewById; it
     * is kept as the card's tag.
     */
    private class ViewHolder {
        private RoundedImageView imageView;
        private ImageView pic_one, pic_two, pic_three;
        private ImageView pic_bar;
        private ImageView iv_sex;
        private TextView tv_name, tv_age, tv_distance, tv_bar, tv_address;
        private ImageView pic_wealth, pic_certification;
        private LinearLayout linear_sex;
        private LinearLayout ll_all_content;
        private RelativeLayout rl_content;
        private ImageView pic_vip;
    }
}
