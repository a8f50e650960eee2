/*
 * Abstract MVP activity base that runs a fixed startup sequence: it registers with RxBus and
 * AppActivityManager, styles the bars, and attaches the presenter from getMyPresenter before the
 * subclass hooks initView, intData and bindEvent run. Bar styling goes through ImmersionBar,
 * chosen by the overridable ImmersionBarStates and colour hooks. An optional AMap location client
 * writes each fix into Common and then calls locationSuccess. Rx disposables are collected and
 * cleared in onDestroy.
 */
package com.basic.modular.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.basic.modular.Common;
import com.basic.modular.R;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.basic.modular.mvp.view.BaseView;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.ToastUtil;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @explain Activity基类
 */
public abstract class BaseActivity<T extends BasePresenter> extends UI
		implements View.OnClickListener, BaseView {

	protected ImmersionBar mImmersionBar;
	public T presenter;
	/**
	 * Created lazily by addDisposable and stays null if nothing is added, which is why onDestroy
	 * checks it before clearing.
	 */
	private CompositeDisposable compositeDisposable;
	/**
	 * Built on the first setLocation call and reused by later calls; onDestroy destroys it and
	 * drops the reference.
	 */
	private AMapLocationClient mLocationClient;
	//声明AMapLocationClientOption对象
	private AMapLocationClientOption mLocationOption;

	/**
	 * @explain 子类重写实现点击事件
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any subclass hook runs so bus events can reach the activity during
		// setup; onDestroy unregisters it.
		RxBus.get().register(this);
		// The layout is set before the bars are styled and before the presenter and views are set
		// up.
		initLayout(savedInstanceState);
		initImmersionBar();
		AppActivityManager.getAppManager().addActivity(this);
		// The presenter is attached before initView, intData and bindEvent so those hooks can use
		// it; it stays null when getMyPresenter returns null.
		initPresenter();
		initView();
		intData();
		bindEvent();
	}

	/**
	 * @explain 初始化/定位
	 */
	public void setLocation(boolean type) {
		// The client, its listener and the fixed options (high accuracy, address, active WiFi
		// scan, no mock locations) are built only once. Later calls only change the mode and
		// restart the client.
		if(mLocationClient == null) {
			//初始化定位
			mLocationClient = new AMapLocationClient(this);
			//设置定位回调监听
			mLocationClient.setLocationListener(new AMapLocationListener() {
				@Override
				public void onLocationChanged(AMapLocation amapLocation) {
					// Common is updated only when the fix carries a non-empty address; otherwise
					// it keeps its earlier values, yet locationSuccess below is still called.
					if (!TextUtils.isEmpty(amapLocation.getAddress())) {
						/*Activity获取定位*/
						Common.isLocation = true;
						Common.latitude = amapLocation.getLatitude();
						Common.longitude = amapLocation.getLongitude();
						Common.city = amapLocation.getCity();
						Common.cityCode = amapLocation.getCityCode();
						Common.address = amapLocation.getAddress();
						Common.poiName = amapLocation.getPoiName();
					}
					locationSuccess();
				}
			});
			//初始化AMapLocationClientOption对象
			mLocationOption = new AMapLocationClientOption();
			//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//是否返回地址信息（默认返回地址信息）
			mLocationOption.setNeedAddress(true);
			//设置是否主动扫描WiFi
			mLocationOption.setWifiActiveScan(true);
			//设置是否允许模拟位置,默认为false，不允许模拟位置
			mLocationOption.setMockEnable(false);
		}
		// true means continuous updates every 300000 ms (1000*60*5, five minutes); false asks for
		// one fix with a 2000 ms interval. The options are re-applied and startLocation is called
		// on every setLocation call.
		if(type){
			//是否单次定位
			mLocationOption.setOnceLocation(false);
			//是否连续定位，每5分钟定位一次
			mLocationOption.setInterval(1000*60*5);
		}else{
			//是否单次定位
			mLocationOption.setOnceLocation(true);
			//设置定位间隔
			mLocationOption.setInterval(2000);
		}

		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
	}

	/**
	 * Empty hook called after each location callback; subclasses override it to read the values
	 * stored in Common.
	 */
	public void locationSuccess(){

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The bars are re-styled after a configuration change such as rotation.
		initImmersionBar();
	}

	@Override
	public Context getContext() {
		return this;
	}

	private void initPresenter() {
		presenter = getMyPresenter();
		if (null != presenter)
			presenter.attachView(this);
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(String text) {
		ToastUtil.showToast(this, text);
	}

	/**
	 * @param id
	 * @param <T>
	 * @return
	 * @explain 强转View减少Activity强转
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <T extends View> T findView(int id) {
		// Unchecked cast: the caller's target type decides T, so a mismatched view type fails with
		// ClassCastException at the call site.
		return (T) findViewById(id);
	}

	/**
	 * @explain 获取P层实体
	 */
	protected abstract T getMyPresenter();

	/**
	 * Varargs let several subscriptions be added at once; all of them are cleared in onDestroy.
	 */
	public void addDisposable(Disposable... disposables) {
		if (null == compositeDisposable)
			compositeDisposable = new CompositeDisposable();
		compositeDisposable.addAll(disposables);
	}

	/**
	 * Returns null until addDisposable has been called at least once.
	 */
	public CompositeDisposable getDisposable() {
		return compositeDisposable;
	}

	protected void stopLocation(){
		//停止定位
		if (mLocationClient != null)
			mLocationClient.stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.get().unregister(this);
		// Pairs with the addActivity call made in onCreate.
		AppActivityManager.getAppManager().finishActivity(this);
		//销毁定位客户端同时销毁本地定位服务
		if(mLocationClient != null) {
			// Destroying the client also destroys its local location service.
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		if (compositeDisposable != null)
			compositeDisposable.clear();

		stopLocation();
	}

	/**
	 * @explain 初始化沉浸式状态栏
	 */
	protected void initImmersionBar() {

		// The ImmersionBar instance is created once and reused on every call, including after
		// configuration changes.
		if (mImmersionBar == null)
			mImmersionBar = ImmersionBar.with(this);

		// A base style from the overridable colour and dark-font hooks is applied first; the
		// switch then layers the mode-specific settings on top and calls init again.
		mImmersionBar.navigationBarColor(getNavigationBarColor())
				.statusBarDarkFont(isStatusBarDark(), 0.2f).statusBarColor(getBarColor()).init();

		switch (ImmersionBarStates()) {
			case common:
				if (ImmersionBar.isSupportStatusBarDarkFont()) {
					mImmersionBar.statusBarDarkFont(isStatusBarDark()).statusBarColor(getBarColor()).navigationBarColor(getNavigationBarColor()).init();
				} else {
					mImmersionBar.statusBarDarkFont(isStatusBarDark()).statusBarColor(getBarColor()).navigationBarColor(getNavigationBarColor()).init();
				}
				break;
			case transparentBar:
				mImmersionBar.transparentStatusBar().statusBarDarkFont(isStatusBarDark()).autoDarkModeEnable(true).init();
				break;
			case full:
				// full mode hides both bars when the device has a navigation bar, and otherwise
				// hides only the status bar.
				if (ImmersionBar.hasNavigationBar(this)) {
					mImmersionBar.transparentBar().hideBar(BarHide.FLAG_HIDE_BAR).init();
				} else {
					mImmersionBar.transparentBar().hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
				}
				break;
			case cover:
				mImmersionBar.transparentStatusBar().hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
				break;
			case chat:
				if (ImmersionBar.isSupportStatusBarDarkFont()) {
					mImmersionBar.statusBarDarkFont(isStatusBarDark()).statusBarColor(getBarColor()).keyboardEnable(true).init();
				} else {
					mImmersionBar.statusBarDarkFont(isStatusBarDark()).statusBarColor(getBarColor()).keyboardEnable(true).init();
				}
				break;
		}
	}

	/**
	 * Subclasses override this to pick the bar mode used by initImmersionBar; the default is
	 * common.
	 */
	protected ImmersionBarEvent ImmersionBarStates() {
		return ImmersionBarEvent.common;
	}

	/**
	 * @return
	 * @desc 返回存在底部导航栏颜色ID
	 */
	public int getNavigationBarColor() {
		// Returns a colour resource ID, not a colour value; it is white unless overridden.
		return R.color.white;
	}

	/**
	 * @desc 直接输出不可见屏幕 解决键盘头部空白问题
	 */
	@Override
	protected void closeKeyboard(final Activity activity) {
		// peekDecorView returns null while the window has no decor view yet, and then nothing is
		// hidden.
		View view = activity.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * @desc 直接输出不可见屏幕 解决DIALOG键盘头部空白问题
	 */
	@Override
	protected void closeKeyboard(final Dialog dialog) {
		View view = dialog.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void showKeyboard(boolean isShow) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isShow) {
			// With no focused view the keyboard is forced open via toggleSoftInput; otherwise it
			// is shown for the focused view.
			if (getCurrentFocus() == null) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			} else {
				imm.showSoftInput(getCurrentFocus(), 0);
			}
		} else {
			// Hiding needs a focused view's window token, so nothing happens without focus.
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
		}
	}

	/**
	 * @explain 初始化布局
	 */
	protected abstract void initLayout(@Nullable Bundle savedInstanceState);

	/**
	 * @explain 初始化View
	 */
	protected abstract void initView();

	/**
	 * @explain 绑定数据
	 */
	protected abstract void intData();

	protected abstract void bindEvent();

	/**
	 * Read by initImmersionBar for the dark-font setting; override to return false for light
	 * status-bar text.
	 */
	protected boolean isStatusBarDark() {
		return true;
	}

	protected boolean isSupportKeyboard() {
		return false;
	}


	/**
	 * Colour resource ID passed to statusBarColor; the default leaves the status bar transparent.
	 */
	public int getBarColor() {
		return android.R.color.transparent;
	}
}
