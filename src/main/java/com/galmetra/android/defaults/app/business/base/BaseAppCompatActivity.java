/*
 * Base for the app's activities. A subclass can override onBackPressedSupport() to change back-key
 * handling, and calling super there keeps the platform default.
 */
package com.galmetra.android.defaults.app.business.base;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;

/**
 * Binds the content's views with ButterKnife, routes the back key to onBackPressedSupport() and
 * shows error messages.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    protected Context mContext = this;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only the layout-id overload binds views; content set with setContentView(View) is not
        // bound here.
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    public void showErrorMessage(AppErrorInfo appErrorInfo) {
        Toast.makeText(this, appErrorInfo.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
