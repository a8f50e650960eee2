/*
 * Lets the user pick one seat and one package for a bar on a chosen day, then sends a
 * pre-reservation. intData reads the intent extras, fills the package list and asks the presenter
 * for the day's seats, which arrive in getSeatDetailSuccess. The seat and package click handlers
 * keep at most one item of each list selected and record it in seatStr, seatId, barId and
 * comboStr. The confirm button, or the trailing free-order row, sets userRole before calling
 * getPreOrderData, and preReserveTableResult reads userRole to choose the next screen. A layout
 * button fetches the bar's layout images and shows them in a preview gallery.
 */
package com.lanrilix.yetan.activity.bar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.DataDistanceBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.flowlayout.FlowLayoutManager;
import com.basic.modular.view.flowlayout.SpaceItemDecoration;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.barshopping.BarGoodsActivity;
import com.lanrilix.yetan.adapter.ComboAdapter;
import com.lanrilix.yetan.adapter.SeatListAdapter;
import com.lanrilix.yetan.bean.BarLayoutBean;
import com.lanrilix.yetan.bean.BarOrderBean;
import com.lanrilix.yetan.bean.ComboBean;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.bean.SeatItemBean;
import com.lanrilix.yetan.bean.TitleBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BarSeatListActivity extends BaseActivity<ModelPresenter> implements PresenterView.SeatDetailView,
        PresenterView.QueryBarLayoutView, PresenterView.PreReserveTableView {

  private TextView tv_time, tv_layout, tv_cancel, tv_determine, tv_price;
  private RecyclerView seat_recycleView;
  private RecyclerView comboView;
  private SeatListAdapter seatListAdapter;
  private ComboAdapter comboAdapter;
  private DataDistanceBean date;
  private TitleBean titleBean;
  /**
   * These hold the current choices, and an empty or null seatStr or comboStr means nothing is
   * chosen. seatId and barId are the values sent with the pre-reservation.
   */
  private String seatStr, comboStr, seatId, barId, barName, startOpenTime, endOpenTime;
  private List<ComboBean> comboBeanList = new ArrayList<>();
  /**
   * This counts the seats whose status is not 1, and only status-1 seats can be selected. When the
   * count equals the list size, both booking paths report sold out, which also happens for an
   * empty list (0 == 0).
   */
  private int seatCount;

  /**
   * It is 1 for the normal seat-and-package booking and 3 for the free-order row. It is set just
   * before each pre-reservation and read when the result arrives.
   */
  int userRole;
  private boolean freeOrder;
  private String[] weeks = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};

  @Override
  protected void initLayout(@Nullable Bundle savedInstanceState) {
    setContentView(R.layout.activity_bar_seat_list);
  }

  @Override
  protected void initView() {
    tv_time = findView(R.id.tv_time);
    tv_layout = findView(R.id.tv_layout);
    tv_cancel = findView(R.id.tv_cancel);
    tv_determine = findView(R.id.tv_determine);
    tv_price = findView(R.id.tv_price);
    seat_recycleView = findView(R.id.seat_recycleView);
    comboView = findView(R.id.comboView);
  }

  @Override
  protected void intData() {
    date = (DataDistanceBean) getIntent().getSerializableExtra("date");
    titleBean = (TitleBean) getIntent().getSerializableExtra("data");
    barName = getIntent().getStringExtra("barName");
    startOpenTime = getIntent().getStringExtra("startOpenTime");
    endOpenTime = getIntent().getStringExtra("endOpenTime");
    barId = getIntent().getStringExtra("barId");
    freeOrder = getIntent().getBooleanExtra("freeOrder", false);
    // The caller must pass the "data" and "date" extras, because both are used here and again in
    // later handlers.
    tv_price.setText(String.format("（低消¥%s）", titleBean.getPrice()));
    tv_time.setText(String.format("（%s  %s）", date.getWeekStr(), date.getDate()));
    seatListAdapter = new SeatListAdapter(this);
    FlowLayoutManager manager = new FlowLayoutManager();
    seat_recycleView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.mm_5)));
    seat_recycleView.setLayoutManager(manager);
    seat_recycleView.setAdapter(seatListAdapter);

    //设置套餐适配器
    comboAdapter = new ComboAdapter(this
            , R.layout.combo_f88221_item);
    comboView.setLayoutManager(new LinearLayoutManager(this));
    comboView.setNestedScrollingEnabled(true);
    comboView.setAdapter(comboAdapter);
    comboBeanList.clear();
    // Each meal string of the chosen seat type becomes one selectable package row.
    for (String meal : titleBean.getMeals()) {
      ComboBean bean = new ComboBean();
      bean.setCombo(meal);
      comboBeanList.add(bean);
    }
    // The empty bean added here must stay last, because the package click handler treats the last
    // position as the free-order entry.
    if (freeOrder) {
      comboBeanList.add(new ComboBean());
    }

    comboAdapter.setFreeOrder(freeOrder);
    comboAdapter.setData(comboBeanList);

    // The day is sent as the year, a hyphen and the date, the same form getPreOrderData uses.
    presenter.queryBookingDetail(barId, titleBean.getSeatTypeId(), date.getYear() + "-" + date.getDate());
  }

  /**
   * The loading dialog shown here is dismissed in queryBarLayoutResult.
   */
  private void queryBarLayout() {
    SvgDialogLoadingManager.showProgressDialog(this);
    presenter.queryBarLayout(barId);
  }

  @Override
  protected void bindEvent() {
    seatListAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // Only status-1 seats react to taps; taps on other seats change nothing.
        if (seatListAdapter.getDateSet().get(position).getStatus() == 1) {
          // Every seat with a different seatId is deselected, which leaves the tapped seat for the
          // toggle below and keeps at most one seat selected.
          for (SeatItemBean seatSetBean : seatListAdapter.getDateSet()) {
            if (seatListAdapter.getDateSet().get(position).getSeatId().equals(seatSetBean.getSeatId())) {
            } else {
              seatSetBean.setSelect(false);
            }
          }

          // A second tap on the selected seat clears the choice, so seatStr and seatId become
          // empty.
          if (seatListAdapter.getDateSet().get(position).isSelect()) {
            seatListAdapter.getDateSet().get(position).setSelect(false);
            seatStr = "";
            seatId = "";
            // barId is replaced by the seat's barId on selection and restored from the intent on
            // deselection. queryBarLayout and preReserveTable read this field.
            barId = getIntent().getStringExtra("barId");
          } else {
            seatListAdapter.getDateSet().get(position).setSelect(true);
            seatStr = seatListAdapter.getDateSet().get(position).getSeatName();
            seatId = seatListAdapter.getDateSet().get(position).getSeatId();
            barId = seatListAdapter.getDateSet().get(position).getBarId();
          }
          seatListAdapter.notifyDataSetChanged();
        }
      }
    });

    // With free order on, the last row is the free-order entry and every other row is a package.
    // Without it, every row is a package.
    comboAdapter.setOnItemClickListener((view, position) -> {
      if (freeOrder) {
        if (position == comboAdapter.getDateSet().size() - 1) {
          // The free-order entry needs a selectable seat and a chosen seat, but no package.
          if (seatCount == seatListAdapter.getDateSet().size()) {
            showToast("座位已售罄");
            return;
          }
          if (TextUtils.isEmpty(seatStr)) {
            showToast("请选择座位");
            return;
          }
          // A null package with userRole 3 sends the result to BarGoodsActivity.
          userRole = 3;
          getPreOrderData(null);
        } else {
          // This toggle keeps at most one package selected. Tapping the selected one clears
          // comboStr, and tapping another moves the selection to it.
          for (int i = 0; i < comboAdapter.getDateSet().size(); i++) {
            ComboBean bean = comboAdapter.getDateSet().get(i);
            if (i == position) {
              if (bean.isSelect()) {
                comboStr = "";
                bean.setSelect(false);
              } else {
                comboStr = bean.getCombo();
                bean.setSelect(true);
              }
            } else {
              bean.setSelect(false);
            }
          }
          comboAdapter.notifyDataSetChanged();
        }
      } else {
        for (int i = 0; i < comboAdapter.getDateSet().size(); i++) {
          ComboBean bean = comboAdapter.getDateSet().get(i);
          if (i == position) {
            if (bean.isSelect()) {
              comboStr = "";
              bean.setSelect(false);
            } else {
              comboStr = bean.getCombo();
              bean.setSelect(true);
            }
          } else {
            bean.setSelect(false);
          }
        }
        comboAdapter.notifyDataSetChanged();
      }

    });

    tv_determine.setOnClickListener(v -> {
      // The same sold-out rule as the free-order path applies here, but this path also needs a
      // package.
      if (seatCount == seatListAdapter.getDateSet().size()) {
        showToast("座位已售罄");
        return;
      }
      if (TextUtils.isEmpty(seatStr) || TextUtils.isEmpty(comboStr)) {
        showToast("请选择座位和套餐");
        return;
      }
      userRole = 1;
      // Only the text before the first full-width colon is sent, so "A：xyz" sends "A". The full
      // comboStr still goes to the submit screen as packageName.
      getPreOrderData(comboStr.split("：")[0]);
    });

    tv_cancel.setOnClickListener(v -> finish());

    tv_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        queryBarLayout();
      }
    });
  }

  /**
   * The loading dialog is dismissed in preReserveTableResult. The call sends barId, seatId, the
   * package and the day, and fills the other arguments with null or true.
   */
  private void getPreOrderData(String combo) {
    SvgDialogLoadingManager.showProgressDialog(this);
    presenter.preReserveTable(null
            , barId
            , null
            , null
            , true
            , null
            , combo
            , seatId
            , date.getYear() + "-" + date.getDate()
    );
  }

  /**
   * Any touch this activity receives that no child view consumes closes the screen.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    finish();
    return true;
  }

  @Override
  protected ModelPresenter getMyPresenter() {
    return new PresenterModel();
  }

  @Override
  public void getSeatDetailSuccess(List<SeatItemBean> datas) {
    seatListAdapter.setData(datas);
    // The counter is reset first so that a repeated seat reply does not add to an older count.
    seatCount = 0;
    for (SeatItemBean seatSetBean : datas) {
      if (seatSetBean.getStatus() != 1) {
        seatCount++;
      }
    }
  }

  @Override
  public void getSeatDetailFail(Object carrier, String msg) {
    ToastUtil.showToast(this, msg);
  }

  @Override
  public void queryBarLayoutResult(BarLayoutBean result, Object carrier, String message) {
    // The dialog is dismissed before any check, so it closes whether the reply fails, is empty or
    // succeeds.
    SvgDialogLoadingManager.dismissProgressDialog();
    if (result == null) {
      ToastUtil.showToast(this, message);
      return;
    }

    if (result.getList() == null || result.getList().isEmpty()) {
      ToastUtil.showToast(this, "暂无酒吧布局图片");
      return;
    }

    List<FilesBean> datas = new ArrayList<>();
    for (int i = 0; i < result.getList().size(); i++) {
      // Only entries of type 1 become images, and each relative url gets the fixed host prefixed.
      if (result.getList().get(i).getType() == 1) {
        FilesBean filesBean = new FilesBean();
        filesBean.setUrl("https://upload.example" + result.getList().get(i).getUrl());
        datas.add(filesBean);
      }
    }

    // The gallery opens on the first image, with dot indicators, drag disabled and PhotoFragment
    // rendering each page.
    GPreviewBuilder.from(Objects.requireNonNull(this))
            .setData(datas)
            .setCurrentIndex(0)
            .setUserFragment(PhotoFragment.class)
            .setDrag(false, 0.3f)
            .setType(GPreviewBuilder.IndicatorType.Dot)
            .start();
  }

  @Override
  public void preReserveTableResult(BarOrderBean result, Object carrier, String message) {
    SvgDialogLoadingManager.dismissProgressDialog();
    // A null result means the pre-reservation failed, and its message is shown as a long toast.
    if (result == null) {
      ToastUtil.showLongToast(this, message);
      return;
    }

    // The user goes to the submit screen for role 1 and to the goods screen for role 3. For any
    // other value, nothing opens.
    if (userRole == 1) {
      Intent intent = new Intent(this, SubmitBarSeatOrderActivity.class);
      intent.putExtra("barName", barName);
      intent.putExtra("seatStr", seatStr);
      intent.putExtra("packageName", comboStr);
      intent.putExtra("barId", barId);
      intent.putExtra("seatId", seatId);
      intent.putExtra("date", date);
      intent.putExtra("startOpenTime", startOpenTime);
      intent.putExtra("endOpenTime", endOpenTime);
      // The seat type's minimum spend is passed on as the price.
      intent.putExtra("price", titleBean.getPrice());
      intent.putExtra("userRole", userRole);
      startActivity(intent);
    } else if (userRole == 3) {
      Intent intent = new Intent(this, BarGoodsActivity.class);
      intent.putExtra("seatId", seatId);
      intent.putExtra("barId", barId);
      intent.putExtra("miniPrice", titleBean.getPrice());
      intent.putExtra("date", date);
      intent.putExtra("startOpenTime", startOpenTime);
      intent.putExtra("endOpenTime", endOpenTime);
      intent.putExtra("userRole", userRole);
      startActivity(intent);
    }
  }

  /**
   * The screen closes on any "bar_table_cancel" event on the main thread, whatever its payload.
   */
  @Subscribe(tags = {
          @Tag("bar_table_cancel")
  }, thread = EventThread.MAIN_THREAD)
  public void onEventReceiveCancel(Boolean isSuccess) {
    finish();
  }
}
