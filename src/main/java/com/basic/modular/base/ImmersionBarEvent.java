package com.basic.modular.base;

/**
 * @explain 沉浸式状态栏事件
 */
public enum ImmersionBarEvent {
	//常规样式
	common,

	//显示全屏沉浸式(隐藏bar显示),背景透明
	full,

	//顶部沉浸式,状态栏背景透明
	transparentBar,

	//覆盖沉浸式,状态栏透明,隐藏导航栏
	cover,

	//聊天界面,键盘弹出时顶起布局
	chat
}
