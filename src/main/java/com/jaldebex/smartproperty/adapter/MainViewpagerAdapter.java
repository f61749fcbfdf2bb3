/*
 * Supplies a fixed list of fragments to a ViewPager by position. The list constructor passes
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on screen reaches the resumed state.
 */
package com.jaldebex.smartproperty.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 主界面碎片适配器
 */

public class MainViewpagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList=new ArrayList<>();

    public MainViewpagerAdapter(FragmentManager fm,List<Fragment> list){
        this(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Replaces the default empty list.
        this.fragmentList=list;
    }

    public MainViewpagerAdapter(FragmentManager fm,int behavior) {
        super(fm,behavior);
    }

    @Override
    public Fragment getItem(int i) {
        return fragmentList.get(i);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragmentList == null?0:fragmentList.size();
    }

}
