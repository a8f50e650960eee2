/*
 * Abstract MVP fragment base: onCreateView inflates the layout from setLayoutResourceID and
 * attaches the presenter. onViewCreated then registers with RxBus, fits the layout under the
 * status bar and runs initView, intData and bindEvent. Bar styling is delegated to a
 * SimpleImmersionProxy that receives the fragment's visibility, hidden, configuration and destroy
 * callbacks and calls back into initImmersionBar. The RxBus registration and the collected
 * disposables follow the view lifecycle and are released in onDestroyView.
 */
package com.basic.modular.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.basic.modular.R;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.basic.modular.mvp.view.BaseView;
import com.basic.modular.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.hwangjr.rxbus.RxBus;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @explain Fragment基类
 */
public abstract class BaseFragment<T extends BasePresenter> extends RxFragment
		implements SimpleImmersionOwner, BaseView {

	protected ImmersionBar mImmersionBar;
	/**
	 * Optional placeholder with id immersion_status_bar_view in the layout; when it is absent,
	 * toolbar is handed to ImmersionBar instead.
	 */
	protected View statusBarView;
	protected Toolbar toolbar;
	protected T presenter;
	protected Activity mContext;
	private CompositeDisposable compositeDisposable;
	/**
	 * Receives the lifecycle callbacks forwarded below and decides when to call initImmersionBar.
	 */
	private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);
	/**
	 * Holder for a container view ID that callers set and read; nothing in this class uses it.
	 */
	private int containerId;
	protected View mRootView;
	private View mContentView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Cast to Activity, so a host Context that is not an Activity throws ClassCastException;
		// showKeyboard and showToast depend on mContext.
		this.mContext = (Activity) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		mContentView = inflater.inflate(setLayoutResourceID(), container, false);
		// Attached here so the presenter already exists when onViewCreated runs initView.
		initPresenter();
		return mContentView;
	}


	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looked up before fitsLayoutOverlap, which uses it to choose between the placeholder and
		// the toolbar.
		statusBarView = view.findViewById(R.id.immersion_status_bar_view);
		// Registered once per view; onDestroyView unregisters it, so a recreated view registers
		// again without a duplicate.
		RxBus.get().register(this);
		fitsLayoutOverlap();
		initView(mContentView);
		intData();
		bindEvent();
	}

	private void initPresenter() {
		presenter = getMyPresenter();
		if (null != presenter)
			presenter.attachView(this);
	}

	/**
	 * Empty by default; the proxy calls it, so subclasses put their ImmersionBar setup here.
	 */
	@Override
	public void initImmersionBar() {

	}

	/**
	 * @return
	 * @desc 加载布局ID
	 */
	protected abstract int setLayoutResourceID();

	/**
	 * @param v
	 * @desc 初始化View
	 */
	protected void initView(View v) {

	}

	protected abstract T getMyPresenter();

	/**
	 * @desc 初始化数据
	 */
	protected abstract void intData();

	/**
	 * @desc 加载事件绑定
	 */
	protected abstract void bindEvent();

	//是否在初始化的时候设置沉浸式,第二次显示界面不再设置
	@Override
	public boolean immersionBarEnabled() {
		// Overriding this with false stops the proxy from calling initImmersionBar.
		return true;
	}

	public int getBarColor() {
		return android.R.color.transparent;
	}

	protected boolean isSupportKeyboard() {
		return true;
	}

	protected boolean isStatusBarDark() {
		return true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Forwarded after super so the proxy sees the updated visibility state.
		mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSimpleImmersionProxy.onActivityCreated(savedInstanceState);
	}

	public void addDisposable(Disposable... disposables) {
		if (null == compositeDisposable)
			compositeDisposable = new CompositeDisposable();
		compositeDisposable.addAll(disposables);
	}

	public CompositeDisposable getDisposables() {
		return compositeDisposable;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSimpleImmersionProxy.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistered here rather than in onDestroy to pair with the registration in
		// onViewCreated; clear disposes the collected subscriptions but keeps the container usable
		// for the next view.
		RxBus.get().unregister(this);
		if (compositeDisposable != null)
			compositeDisposable.clear();
	}

	public int getContainerId() {
		return containerId;
	}

	public void setContainerId(int containerId) {
		this.containerId = containerId;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mSimpleImmersionProxy.onHiddenChanged(hidden);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mSimpleImmersionProxy.onConfigurationChanged(newConfig);
		// Re-applies the status-bar fit after a configuration change.
		fitsLayoutOverlap();
	}

	protected void closeKeyboard(final Activity activity) {
		View view = activity.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected void closeKeyboard(final Dialog dialog) {
		View view = dialog.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected void showKeyboard(boolean isShow) {
		// Relies on mContext from onAttach, so it must not be called before the fragment is
		// attached.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isShow) {
			if (mContext.getCurrentFocus() == null) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			} else {
				imm.showSoftInput(mContext.getCurrentFocus(), 0);
			}
		} else {
			if (mContext.getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
		}
	}

	protected ImmersionBarEvent ImmersionBarStates() {
		return ImmersionBarEvent.common;
	}

	//--------沉浸式事件配置
	private void fitsLayoutOverlap() {
		// Either the placeholder or the toolbar is given to ImmersionBar so that content is laid
		// out clear of the status bar.
		if (null != statusBarView) {
			ImmersionBar.setStatusBarView(this, statusBarView);
		} else {
			ImmersionBar.setTitleBar(this, toolbar);
		}
	}

	/**
	 * @param id
	 * @param <T>
	 * @return
	 * @desc 强转View减少Activity强转
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		// Valid only after onCreateView has set mContentView; the unchecked cast lets the caller
		// pick the view type.
		return (T) mContentView.findViewById(id);
	}

	public View getContentView() {
		return mContentView;
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(String text) {
		ToastUtil.showToast(mContext, text);
	}

	//----------懒加载设置
	public boolean getState() {
		// Lazy-load placeholders: getState reports false and setState ignores its argument unless
		// a subclass overrides them.
		return false;
	}

	public void setState(boolean isReady) {
	}
}
