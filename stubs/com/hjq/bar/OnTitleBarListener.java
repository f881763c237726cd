// Stand-in for the unpublished com.hjq.bar (TitleBar 8.x) library: title bar click listener.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
