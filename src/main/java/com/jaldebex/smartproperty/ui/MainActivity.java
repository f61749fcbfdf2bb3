/*
 * Hosts three pages, home, to-do and my, in a ViewPager with a tab row whose entries line up with
 * the pages by index, so a tab click and a swipe end in the same selection. initData needs the
 * views that initView finds. The to-do fragment is kept in a field so reloadTodoList can reach it,
 * and showTab lets callers hide the tab row.
 */
package com.jaldebex.smartproperty.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaldebex.smartproperty.R;
import com.jaldebex.smartproperty.adapter.MainViewpagerAdapter;
import com.jaldebex.smartproperty.base.BaseActivity;
import com.jaldebex.smartproperty.contract.MainContract;
import com.jaldebex.smartproperty.presenter.MainPresenterImp;
import com.jaldebex.smartproperty.ui.fragment.HomeFragment;
import com.jaldebex.smartproperty.ui.fragment.MyFragment;
import com.jaldebex.smartproperty.ui.fragment.RemainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、待办、我的三个Tab
 */
public class MainActivity extends BaseActivity implements MainContract.MainView, View.OnClickListener {

    private ViewPager mViewPager;
    private LinearLayout mTabBar;
    private TextView[] mTabs;
    private RemainFragment mRemainFragment;

    private MainPresenterImp mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mPresenter = new MainPresenterImp();
        mViewPager = findViewById(R.id.view_pager);
        mTabBar = findViewById(R.id.tab_bar);
        // Array order must match the fragment order in initData: index 0 home, 1 to-do, 2 my.
        mTabs = new TextView[]{findViewById(R.id.tab_home),
                findViewById(R.id.tab_remain), findViewById(R.id.tab_my)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        mRemainFragment = new RemainFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(mRemainFragment);
        fragments.add(new MyFragment());
        mViewPager.setAdapter(new MainViewpagerAdapter(getSupportFragmentManager(), fragments));
        //三个页面都保留，首页的社区信息返回时待办页已存在
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the first tab by hand, since the listener only hears later page changes.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == v) {
                // Jumps without animation; the tab highlight is updated by the page listener, not
                // here.
                mViewPager.setCurrentItem(i, false);
            }
        }
    }

    /**
     * 显示或隐藏底部Tab栏
     */
    public void showTab(boolean show) {
        // GONE rather than INVISIBLE, so the pages gain the space the bar took.
        mTabBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 社区确定后重新加载待办页
     */
    public void reloadTodoList() {
        // Valid only after initData has created the fragment; the activity itself is passed in.
        mRemainFragment.loadTodoList(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.disAttach();
    }
}
