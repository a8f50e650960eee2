/*
 * Runs a three-step flow for opening a table: each step is a fragment stacked in one container,
 * and index (0 to 2) says which one is visible. The fragments share the single tableParams
 * instance and report whether their step is complete through changeState, which enables or
 * disables the next button. Each next press updates the step indicator labels, checks the people
 * count on the second step and shows the following fragment. On the last step it starts
 * PublishTableDetailsActivity with tableParams and closes. The back arrow moves back one fragment
 * and restores its labels, and cancel closes from any step.
 */
package com.lanrilix.yetan.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TableParams;
import com.lanrilix.yetan.fragment.table.NextStateListener;
import com.lanrilix.yetan.fragment.table.PublishTableFragment;
import com.lanrilix.yetan.fragment.table.SelectBarFragment;
import com.lanrilix.yetan.fragment.table.SpellFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:开台页面
 */

public class PublishTableActivity extends BaseActivity<ModelPresenter> implements NextStateListener {
    private TextView tv_cancel;
    private ImageView iv_back;
    private TextView tv_choose_status, tv_spell_status, tv_publish_status, tv_choose_font, tv_spell_font, tv_publish_font;
    private TextView tv_next;
    private SelectBarFragment barFragment;
    private SpellFragment spellFragment;
    private PublishTableFragment tableFragment;

    /**
     * Fragments in step order; a position in this list equals the index value that shows it.
     */
    private List<BaseFragment> list = new ArrayList<>();
    /**
     * Current step, 0 to 2; next at 2 leaves before incrementing and back at 0 finishes, so the
     * value never leaves that range.
     */
    private int index;
    /**
     * One shared TableParams that every fragment is given and that is sent whole to the details
     * screen.
     */
    private TableParams tableParams = new TableParams();
    /**
     * A FragmentTransaction can be committed only once, so each step switch begins a new one in
     * this field.
     */
    private FragmentTransaction ft;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_table);
    }

    @Override
    protected void initView() {
        tv_cancel = findView(R.id.tv_cancel);
        iv_back = findView(R.id.iv_back);
        tv_choose_status = findView(R.id.tv_choose_status);
        tv_spell_status = findView(R.id.tv_spell_status);
        tv_publish_status = findView(R.id.tv_publish_status);
        tv_choose_font = findView(R.id.tv_choose_font);
        tv_spell_font = findView(R.id.tv_spell_font);
        tv_publish_font = findView(R.id.tv_publish_font);
        tv_next = findView(R.id.tv_next);
    }

    @Override
    protected void intData() {
        ft = getSupportFragmentManager().beginTransaction();
        // The first step's fragment receives the barId and barName extras from the intent.
        barFragment = SelectBarFragment.getInstance(getIntent().getStringExtra("barId"), getIntent().getStringExtra("barName"));
        spellFragment = new SpellFragment();
        tableFragment = new PublishTableFragment();
        barFragment.setTableParams(tableParams);
        barFragment.setStateListener(this);
        spellFragment.setTableParams(tableParams);
        spellFragment.setStateListener(this);
        tableFragment.setTableParams(tableParams);
        tableFragment.setStateListener(this);
        list.add(barFragment);
        list.add(spellFragment);
        list.add(tableFragment);

        // All three fragments are added once and later only shown or hidden, so each keeps its
        // views and input when the user moves between steps.
        ft.add(R.id.container, barFragment)
                .add(R.id.container, spellFragment)
                .add(R.id.container, tableFragment)
                .show(barFragment)
                .hide(spellFragment)
                .hide(tableFragment)
                .commit();

    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                beforePage();
                break;
            // Cancel hides the keyboard and closes at any step, skipping the step-by-step back
            // handling.
            case R.id.tv_cancel:
                closeKeyboard(PublishTableActivity.this);
                finish();
                break;
            case R.id.tv_next:
                // A click that isFastDoubleClick reports as repeated within the 500 interval is
                // dropped, so one tap cannot advance two steps.
                if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                    return;
                }
                // On the last step the button submits: tableParams goes to the details screen and
                // this activity finishes without changing index.
                if (index == 2) {
                    startActivity(new Intent(this, PublishTableDetailsActivity.class)
                            .putExtra("tableParams", tableParams));
                    finish();
                    return;
                }
                // Leaving step one marks its indicator complete and makes step two's label the
                // active one.
                if (index == 0) {
                    tv_next.setBackgroundResource(R.drawable.shape_solid_r257f99e8);
                    tv_next.setEnabled(true);

                    tv_choose_status.setBackgroundResource(R.mipmap.icon_complete);
                    tv_choose_status.setText("");
                    tv_choose_font.setTextColor(getResources().getColor(R.color.color_8edaab));

                    tv_spell_status.setBackgroundResource(R.drawable.shape_circle_solid_7f99e8);
                    tv_spell_status.setTextColor(getResources().getColor(R.color.text_color_white));
                    tv_spell_font.setTextColor(getResources().getColor(R.color.color_7F99E8));
                }
                if (index == 1) {
                    // Step two needs a people count of at least 2; e.g. "1" or an empty value
                    // shows the toast and returns, so index stays 1 and no labels change.
                    if (TextUtils.isEmpty(tableParams.getPeopleNum()) || Integer.parseInt(tableParams.getPeopleNum()) < 2) {
                        ToastUtil.showToast(this, "拼桌人数最少两人");
                        return;
                    }
                    tv_next.setBackgroundResource(R.drawable.shape_solid_r257f99e8);
                    tv_next.setEnabled(true);
                    // The text becomes submit because the next press, at index 2, takes the submit
                    // branch above.
                    tv_next.setText(getResources().getString(R.string.submit));

                    tv_spell_status.setBackgroundResource(R.mipmap.icon_complete);
                    tv_spell_status.setText("");
                    tv_spell_font.setTextColor(getResources().getColor(R.color.color_8edaab));

                    tv_publish_status.setBackgroundResource(R.drawable.shape_circle_solid_7f99e8);
                    tv_publish_status.setTextColor(getResources().getColor(R.color.text_color_white));
                    tv_publish_font.setTextColor(getResources().getColor(R.color.color_7F99E8));
                }
                // The enabled state set above is then replaced inside showFragment by changeState
                // with the new fragment's getState.
                nextPage();
                break;
        }
    }

    /**
     * Back from the second or third step moves one step down; back on the first step closes the
     * activity.
     */
    private void beforePage() {
        if (index > 0) {
            --index;
            showBeforeFragment();
        } else {
            finish();
        }
    }

    private void nextPage() {

        ++index;
        showFragment();
    }

    /**
     * Shows only the fragment at index, hides the others and sets the next button from that
     * fragment's getState; entering step two also calls setMemberData on spellFragment after the
     * commit call.
     */
    private void showFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            if (i == index) {
                changeState(list.get(i).getState());
                ft.show(list.get(i));
            } else {
                ft.hide(list.get(i));
            }
        }
        ft.commit();
        if (index == 1) {
            spellFragment.setMemberData();
        }
    }

    /**
     * Same as showFragment, plus setLabel to restore the indicators of the step being returned to.
     */
    private void showBeforeFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            if (i == index) {
                setLabel(i);
                changeState(list.get(i).getState());
                ft.show(list.get(i));
            } else {
                ft.hide(list.get(i));
            }
        }
        ft.commit();
        if (index == 1) {
            spellFragment.setMemberData();
        }
    }

    /**
     * Undoes what a forward move did: position 0 restores step one's number and active look and
     * resets step two, position 1 does the same for steps two and three; both put the button text
     * back to next step, and other positions change nothing.
     */
    private void setLabel(int position) {
        if (position == 0) {
            tv_next.setText(getResources().getString(R.string.next_step));
            tv_choose_status.setBackgroundResource(R.drawable.shape_circle_solid_7f99e8);
            tv_choose_status.setText("1");
            tv_choose_status.setTextColor(getResources().getColor(R.color.white));
            tv_choose_font.setTextColor(getResources().getColor(R.color.color_7F99E8));

            tv_spell_status.setBackgroundResource(R.drawable.shape_circle_solid_eeeeee);
            tv_spell_status.setText("2");
            tv_spell_status.setTextColor(getResources().getColor(R.color.color_999999));
            tv_spell_font.setTextColor(getResources().getColor(R.color.color_999999));

        } else if (position == 1) {
            tv_next.setText(getResources().getString(R.string.next_step));

            tv_spell_status.setBackgroundResource(R.drawable.shape_circle_solid_7f99e8);
            tv_spell_status.setText("2");
            tv_spell_status.setTextColor(getResources().getColor(R.color.white));
            tv_spell_font.setTextColor(getResources().getColor(R.color.color_7F99E8));

            tv_publish_status.setBackgroundResource(R.drawable.shape_circle_solid_eeeeee);
            tv_publish_status.setText("3");
            tv_publish_status.setTextColor(getResources().getColor(R.color.color_999999));
            tv_publish_font.setTextColor(getResources().getColor(R.color.color_999999));

        }
    }

    @Override
    public void changeState(boolean state) {
        if (state) {
            tv_next.setBackgroundResource(R.drawable.shape_solid_r257f99e8);
        } else {
            tv_next.setBackgroundResource(R.drawable.shape_solid_r25bbbbbb);
        }
        tv_next.setEnabled(state);
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
