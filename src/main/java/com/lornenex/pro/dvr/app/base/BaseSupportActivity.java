/*
 * Abstract activity whose destroy callback only delegates to BaseActivity.
 */
package com.lornenex.pro.dvr.app.base;

public abstract class BaseSupportActivity extends BaseActivity {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
