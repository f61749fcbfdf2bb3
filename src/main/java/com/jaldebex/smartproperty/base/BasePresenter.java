/*
 * Holds the view through a WeakReference, so the presenter does not keep the screen alive. getView
 * returns null once the view is detached or collected, so callers must check the result before
 * using it.
 */
package com.jaldebex.smartproperty.base;

import java.lang.ref.WeakReference;

/**
 * @description 基类presenter
 */

public abstract class BasePresenter<V> {
    protected WeakReference<V> mViewRef;

    /**
     *
     * @param view 関係性を構築するために
     */
    protected void onAttach(V view){
        mViewRef=new WeakReference<V>(view);
    }

    protected V getView(){
        return isViewAttached()?mViewRef.get():null;
    }

    protected boolean isViewAttached(){
        return mViewRef!=null&&mViewRef.get()!=null;
    }

    /**
     * Does nothing when called again or before onAttach.
     */
    protected  void onDetach(){
        if(mViewRef!=null){
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
