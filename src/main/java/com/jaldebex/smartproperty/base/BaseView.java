/*
 * Error and loading callbacks a screen implements; BaseActivity supplies empty ones.
 */
package com.jaldebex.smartproperty.base;

/**
 * @description 基类view
 */

public interface BaseView {

    void showError();

    void showLoading();

    void hideLoading();
}
