/*
 * Serves a caller-owned list of fragments, with optional tab titles, to a ViewPager through
 * FragmentStatePagerAdapter. When titles is non-empty it needs an entry for every fragment
 * position.
 */
package com.melneza.livemall.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

public class GoodsPagerAdapter extends FragmentStatePagerAdapter{

    private List<Fragment> fragments;
    private List<String> titles;

    public GoodsPagerAdapter(FragmentManager fm, List<Fragment> fragments,List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if(null != titles && titles.size() > 0){
            return titles.get(position);
        }else{
            return null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged rebuild all pages rather than keep the
        // existing fragments.
        return PagerAdapter.POSITION_NONE;
    }
}
