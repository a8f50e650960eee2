// Stand-in for the NIM UIKit's online state text provider (UIKit not served): the session screen shows it under the title.
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
    String getSimpleDisplay(String account);
}
