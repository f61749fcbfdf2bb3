/*
 * Home screen that loads data for the logged-in user and shows it in a banner, a function grid and
 * a weather line. initView binds views and creates the presenter. initData reads the token from
 * the stored user_info JSON, fires four presenter requests, then attaches the grid adapter and
 * sets up the banner. Results arrive through the view callbacks. A weather icon file name is
 * mapped to a label and drawable. The function list refills the grid's backing list. The user info
 * saves the first community code and asks the hosting MainActivity to reload its to-do list.
 */
package com.jaldebex.smartproperty.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaldebex.smartproperty.MyApplication;
import com.jaldebex.smartproperty.R;
import com.jaldebex.smartproperty.adapter.HomeIteAdapter;
import com.jaldebex.smartproperty.base.BaseFragment;
import com.jaldebex.smartproperty.contract.MainFragmentContract;
import com.jaldebex.smartproperty.presenter.MainFragmentPresenterImp;
import com.jaldebex.smartproperty.responsebean.AllUserInfoResponse;
import com.jaldebex.smartproperty.responsebean.DataBean;
import com.jaldebex.smartproperty.responsebean.User;
import com.jaldebex.smartproperty.responsebean.UserFunctionResponse;
import com.jaldebex.smartproperty.ui.CommonWebViewActivity;
import com.jaldebex.smartproperty.ui.MainActivity;
import com.jaldebex.smartproperty.utils.SharedPreferenceUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, MainFragmentContract.MainFragmentView {

    private Banner banner;
    private RectangleIndicator indicator;
    private GridView mGridView;
    private LinearLayout quickEntryLayout;

    private TextView weatherTv;
    private ImageView weatherIcon;

    private MainFragmentPresenterImp presenter;
    /**
     * Backing data for the grid. It is passed to HomeIteAdapter in initData and emptied and
     * refilled in place by getFunctionListSuccess.
     */
    private List<UserFunctionResponse.MenuItem> list = new ArrayList<>();

    /**
     * Twelve labels paired by index with the twelve icons below, for example index 0 with
     * home_item1.
     */
    private String[] names = {
            "基础信息", "车辆临停","访客信息",
            "物业催缴","业主认证","投诉处理",
            "设备保养","维修处理","今日值班",
            "巡更检查","远程开门","设备点检"};

    private int[] icons = {
            R.mipmap.home_item1,R.mipmap.home_item2,R.mipmap.home_item3,
            R.mipmap.home_item4,R.mipmap.home_item5,R.mipmap.home_item6,
            R.mipmap.home_item7,R.mipmap.home_item8,R.mipmap.home_item9,
            R.mipmap.home_item10,R.mipmap.home_item11,R.mipmap.home_item12};
    /**
     * Created in initData and notified whenever a function list response refills the list.
     */
    private HomeIteAdapter adapter;

    @Override
    protected void initView(View view)
    {
        presenter = new MainFragmentPresenterImp(this);

        banner = view.findViewById(R.id.tv_activity_banner);
        indicator = view.findViewById(R.id.indicator);
        mGridView = view.findViewById(R.id.grid_view);

        quickEntryLayout = view.findViewById(R.id.quick_entry);
        weatherTv = view.findViewById(R.id.weather_tv);
        weatherIcon = view.findViewById(R.id.weather_icon);

        // Only the quick-entry layout gets this fragment as its click listener.
        quickEntryLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Context context)
    {
        // The requests go out first, and their replies update the adapter and views set up by the
        // following lines.
        getData();
        adapter = new HomeIteAdapter(context, list);
        mGridView.setAdapter(adapter);
        setBanner();
    }

    @Override
    protected int getLayout()
    {
        return R.layout.main_page_layout;
    }

    /**
     * Returns "" for a null context, a missing or empty user_info, or JSON that fails to parse.
     * Otherwise it returns the token inside the parsed user's data.
     */
    private String getToken(Context context)
    {
        if(context == null){
            return "";
        }
        String token = "";
        String jsonStr = (String) SharedPreferenceUtil.getParam(context, "user_info", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            User user = null;
            try {
                user = gson.fromJson(jsonStr, User.class);
            } catch (JsonSyntaxException e) {
                // On a parse error the warning is logged and user stays null, so the caller falls
                // through to the empty result.
                Log.w(TAG, "" + e.getMessage());
            }
            if (user != null) {
                token = user.getData().getToken();
            }
        }
        return token;
    }

    private void getData()
    {
        // Uses the same parse as getToken. With no stored user (for example after a password
        // change clears it), no request is sent and the weather and grid keep their defaults.
        String jsonStr = (String) SharedPreferenceUtil.getParam(getContext(), "user_info", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            User user = null;
            try {
                user = gson.fromJson(jsonStr, User.class);
            } catch (JsonSyntaxException e) {
                Log.w(TAG, "" + e.getMessage());
            }
            if (user != null) {
                String token = user.getData().getToken();
                // All four requests carry the same token, and the weather request always names the
                // same fixed city.
                presenter.getWeather(token, "溧阳市");
                presenter.getUserFunctionList(token);
                presenter.getAppAuthList(token);
                presenter.getAllUserInfo(token);
            }
        }
    }

    /*
     * 设置轮播图
     */
    private void setBanner()
    {
        // Images come from DataBean.getImageList(). Glide loads each URL into the holder's
        // ImageView with 30-pixel rounded corners. The false passed to setIndicator keeps the
        // separate indicator view from the layout instead of placing it inside the banner.
        banner.setAdapter(new BannerImageAdapter<DataBean>(DataBean.getImageList()) {
            @Override
            public void onBindView(BannerImageHolder holder, DataBean data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data.imageUrl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(indicator, false);

        // 配置更多属性
        banner.setIndicatorNormalColor(getResources().getColor(R.color.indicatorNormalColor));
        banner.setIndicatorSelectedColor(getResources().getColor(R.color.indicatorSelectedColor));
        // dp2px turns density-independent sizes into pixels: a 2 dp corner radius, 9 dp width for
        // normal and selected dots, and 2 dp height, giving short flat bars.
        banner.setIndicatorRadius((int) BannerUtils.dp2px(2));
        banner.setIndicatorWidth((int) BannerUtils.dp2px(9), (int) BannerUtils.dp2px(9));
        banner.setIndicatorHeight((int) BannerUtils.dp2px(2));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.quick_entry:{
                Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                intent.putExtra("url","www.property.example");
                startActivity(intent);
            }
        }
    }

    @Override
    public void getWeatherSuccess(String iconName)
    {
        // Matches the icon file name exactly: "yun.png" shows 多云 with ic_yun. Any name not listed
        // leaves the current text and icon unchanged.
        switch (iconName){
            case "bingbao.png":{
                weatherTv.setText("冰雹");
                weatherIcon.setImageResource(R.mipmap.ic_bingbao);
                break;
            }
            case "lei.png":{
                weatherTv.setText("雷阵雨");
                weatherIcon.setImageResource(R.mipmap.ic_lei);
                break;
            }
            case "qing.png":{
                weatherTv.setText("晴");
                weatherIcon.setImageResource(R.mipmap.ic_qin);
                break;
            }
            case "shachen.png":{
                weatherTv.setText("扬尘");
                weatherIcon.setImageResource(R.mipmap.ic_yangsha);
                break;
            }
            case "wu.png":{
                weatherTv.setText("雾霾");
                weatherIcon.setImageResource(R.mipmap.ic_wu);
                break;
            }
            case "xue.png":{
                weatherTv.setText("雪");
                weatherIcon.setImageResource(R.mipmap.ic_xue);
                break;
            }
            case "yin.png":{
                weatherTv.setText("阴");
                weatherIcon.setImageResource(R.mipmap.ic_yin);
                break;
            }
            case "yu.png":{
                weatherTv.setText("雨");
                weatherIcon.setImageResource(R.mipmap.ic_yu);
                break;
            }
            case "yun.png":{
                weatherTv.setText("多云");
                weatherIcon.setImageResource(R.mipmap.ic_yun);
                break;
            }
        }
    }

    @Override
    public void getFunctionListSuccess(UserFunctionResponse response)
    {
        // A null response leaves the grid as it was. A response whose data is null still clears
        // it.
        if(response == null){
            return;
        }

        List<UserFunctionResponse.MenuItem> list = response.getData();
        // The local variable shadows the field, so this.list is the grid's list. Clearing before
        // refilling makes each response replace the items instead of appending to them.
        this.list.clear();
        if(list != null){
            this.list.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getAllUserInfoSuccess(AllUserInfoResponse response)
    {
        if(response == null || response.getData() == null){
            return;
        }
        List<AllUserInfoResponse.CommunityItem> list = response.getData().getCommunityList();
        // An empty community list keeps whatever code was stored before.
        if(list == null || list.size() <= 0){
            return;
        }
        // Only the first community's code is kept, and it is written through the application
        // context.
        SharedPreferenceUtil.setParam(MyApplication.getInstance(),"community_code",list.get(0).getCode());
        // mContext must be a MainActivity here. The reload runs after the code is stored, so it
        // can read the new community_code.
        if(mContext != null){
            ((MainActivity)mContext).reloadTodoList();
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check covers a destroy that happens before initView created the presenter.
        if(presenter != null){
            presenter.disAttach();
        }
    }
}
