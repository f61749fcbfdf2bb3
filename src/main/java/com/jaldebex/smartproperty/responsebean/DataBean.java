/*
 * Holds one int drawable resource id per image and builds the fixed list of three images, in
 * display order.
 */
package com.jaldebex.smartproperty.responsebean;

import com.jaldebex.smartproperty.R;

import java.util.ArrayList;
import java.util.List;

public class DataBean {

    public int imageUrl;

    public DataBean(int imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Builds a new ArrayList on every call, so callers can change it freely.
     */
    public static List<DataBean> getImageList(){
        List<DataBean> dataBeans = new ArrayList<>();

        dataBeans.add(new DataBean(R.mipmap.home_top_icon));
        dataBeans.add(new DataBean(R.mipmap.banner1));
        dataBeans.add(new DataBean(R.mipmap.banner2));
        return dataBeans;
    }
}
