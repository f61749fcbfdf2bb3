/*
 * Presenter with no requests or subscriptions; detaching only calls onDetach.
 */
package com.jaldebex.smartproperty.presenter;

import com.jaldebex.smartproperty.contract.MainContract;

public class MainPresenterImp extends MainContract.MainPresenter {


    @Override
    public void disAttach() {
        onDetach();
    }
}
