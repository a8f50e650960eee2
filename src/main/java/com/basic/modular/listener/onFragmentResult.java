package com.basic.modular.listener;

import android.content.Intent;

/**
 * Takes the same three parameters as Activity.onActivityResult.
 */
public interface onFragmentResult {
    /**
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    void onResult(int requestCode, int resultCode, Intent data);
}
