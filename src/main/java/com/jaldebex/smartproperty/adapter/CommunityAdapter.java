/*
 * Feeds a list of community items to a spinner, showing each item's name in the platform's
 * one-line dropdown row; a null list counts as empty.
 */
package com.jaldebex.smartproperty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldebex.smartproperty.responsebean.AllUserInfoResponse;

import java.util.List;

/**
 * @description 社区下拉框的adapter，显示社区名称
 */

public class CommunityAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<AllUserInfoResponse.CommunityItem> communityList;

    public CommunityAdapter(Context context, List<AllUserInfoResponse.CommunityItem> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.communityList = list;
    }

    @Override
    public int getCount() {
        return communityList == null ? 0 : communityList.size();
    }

    @Override
    public Object getItem(int i) {
        return communityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled row when the spinner passes one in; otherwise inflates the platform
        // layout, whose root is a single TextView, which is why the cast below works.
        if (view == null) {
            view = layoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, viewGroup, false);
        }
        ((TextView) view).setText(communityList.get(i).getName());
        return view;
    }
}
