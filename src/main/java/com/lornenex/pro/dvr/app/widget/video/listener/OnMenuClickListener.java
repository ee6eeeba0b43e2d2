/*
 * Callback that receives an integer action code when a menu item is clicked.
 */
package com.lornenex.pro.dvr.app.widget.video.listener;

/**
 * 菜单点击监听
 */
public interface OnMenuClickListener {
    void onMenuClick(int action);
}
