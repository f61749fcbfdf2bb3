/*
 * Shows the home-screen menu items as rows with a name and an icon, and opens each item in
 * CommonWebViewActivity when it is tapped. The row icon is loaded with Glide. The login token and
 * community code are read from shared preferences in the constructor. Clicks build the page URL
 * from one of two bases plus the item path, then append both values as query parameters.
 */
package com.jaldebex.smartproperty.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaldebex.smartproperty.R;
import com.jaldebex.smartproperty.common.Constant;
import com.jaldebex.smartproperty.responsebean.User;
import com.jaldebex.smartproperty.responsebean.UserFunctionResponse;
import com.jaldebex.smartproperty.ui.CommonWebViewActivity;
import com.jaldebex.smartproperty.utils.SharedPreferenceUtil;

import java.util.List;

/**
 * @description 主页面功能项的adapter
 */

public class HomeIteAdapter extends BaseAdapter {

    private static final String TAG = "HomeIteAdapter";

    private LayoutInflater layoutInflater;
    private List<UserFunctionResponse.MenuItem> homeItemList;
    /**
     * Base for items with a non-empty path, so the path lands after the hash and picks a route
     * inside the page bundled in the app's assets.
     */
    private static final String baseUrl = "file:///android_asset/dist/index.html#/";
    /**
     * Base for items whose path is empty; nothing is inserted between it and the query string.
     */
    private static final String remoteBaseUrl = "https://203.0.113.10:9000/#/";
    /**
     * Set once in the constructor and never refreshed by this class; empty when no usable stored
     * user is found.
     */
    private String mToken;
    /**
     * Filled in the constructor, and read again on each click while it is still empty.
     */
    private String mCommunityCode;

    public HomeIteAdapter(Context context, List<UserFunctionResponse.MenuItem> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.homeItemList = list;
        mToken = getToken(context);
        mCommunityCode = getCommunityCode(context);
    }

    @Override
    public int getCount() {
        return homeItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return homeItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the list order rather than the items.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.home_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = view.findViewById(R.id.item_name);
            viewHolder.iconIv = view.findViewById(R.id.item_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final UserFunctionResponse.MenuItem item = homeItemList.get(i);
        // For a null entry the recycled row keeps its previous text and icon, and its click
        // handler does nothing.
        if (item != null) {
            String name = item.getName();
            viewHolder.nameTv.setText(name);
            // When the icon load fails, the row shows home_item1 instead.
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.home_item1);
            Glide.with(viewHolder.iconIv.getContext())
                    .load(item.getIcon())
                    .apply(options)
                    .into(viewHolder.iconIv);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    if (TextUtils.isEmpty(mCommunityCode)) {
                        // Catches a community code that is stored after the adapter was created;
                        // the result is cached in the field for later clicks.
                        mCommunityCode = getCommunityCode(v.getContext());
                    }
                    String itemUrl;
                    String baseWebUrl;
                    if (TextUtils.isEmpty(item.getPath())) {
                        itemUrl = "";
                        baseWebUrl = remoteBaseUrl;
                    } else {
                        itemUrl = item.getPath();
                        baseWebUrl = baseUrl;
                    }
                    Intent intent = new Intent(v.getContext(), CommonWebViewActivity.class);
                    intent.putExtra("url", baseWebUrl + itemUrl + "?communityCode=" + mCommunityCode + "&token=" + mToken);
                    v.getContext().startActivity(intent);
                }
            }
        });
        return view;
    }

    static class ViewHolder {
        TextView nameTv;

        ImageView iconIv;
    }

    /**
     * Reads the user JSON stored under KEY_USER, parses it with Gson and returns the token from
     * its data. It returns an empty string when the context is null, nothing is stored, or the
     * JSON fails to parse.
     */
    private String getToken(Context context) {
        if (context == null) return "";
        String token = "";
        String json = (String) SharedPreferenceUtil.getParam(context, Constant.KEY_USER, "");
        if (!TextUtils.isEmpty(json)) {
            User user = null;
            Gson gson = new Gson();
            try {
                user = gson.fromJson(json, User.class);
            } catch (JsonSyntaxException e) {
                Log.w(TAG, "" + e.getMessage());
            }
            if (user != null) {
                token = user.getData().getToken();
            }
        }
        return token;
    }

    private String getCommunityCode(Context context) {
        if (context == null) return "";
        // Returns an empty string when no community code has been stored.
        return (String) SharedPreferenceUtil.getParam(context, Constant.KEY_COMMUNITY, "");
    }
}
