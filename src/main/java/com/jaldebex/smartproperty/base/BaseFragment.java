/*
 * Template fragment. It inflates getLayout without attaching it to the container, then calls
 * initView on the new view and initData with the context saved in onAttach. TAG holds the concrete
 * subclass's simple name.
 */
package com.jaldebex.smartproperty.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * @description 基类Fragment
 */

public abstract class BaseFragment extends Fragment {

    protected final String TAG=getClass().getSimpleName();
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so initData receives this context rather than null.
        this.mContext=context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(getLayout(), container, false);
        initView(inflate);
        initData(mContext);
        return inflate;
    }


    protected abstract int getLayout();

    protected abstract void initView(View view);

    protected abstract void initData(Context context);


}
