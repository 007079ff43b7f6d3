/*
 * Pages one ArchiveEachFragment per channel row stored in the ActiveAndroid Item table. Each page
 * is built once, when the adapter is constructed, and is told its index through its arguments.
 * Each time the pager asks for a page, getItem makes sure the six ad helper singletons exist and
 * resets their load lists before returning the prebuilt fragment. setContext must be called before
 * the first page is requested, because three of those helpers are obtained with the stored
 * activity.
 */
package com.application.worldnewslive24.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.activeandroid.query.Select;
import com.application.worldnewslive24.AdsUtil.AdmobUtil;
import com.application.worldnewslive24.AdsUtil.AmazonAdsUtil;
import com.application.worldnewslive24.AdsUtil.FbAdsUtil;
import com.application.worldnewslive24.AdsUtil.InMobiUtil;
import com.application.worldnewslive24.AdsUtil.MmediaUtil;
import com.application.worldnewslive24.AdsUtil.MopubUtil;
import com.application.worldnewslive24.archivefragment.ArchiveEachFragment;
import com.application.worldnewslive24.db.Item;

import java.util.List;

public class ChannelFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds every page by index from construction on. Its size is the page count.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private FragmentManager mFragmentManager;
    private List<Item> mItems;
    private MmediaUtil mMmediaUtil;
    private MopubUtil mMopubUtil;
    private AdmobUtil mAdmobUtil;
    private FbAdsUtil mFbAdsUtil;
    private InMobiUtil mInMobiUtil;
    private AmazonAdsUtil mAmazonAdsUtil;
    private Activity mActivity;

    public ChannelFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
        // The Item rows are read once. Rows added later change neither the page count nor the
        // titles.
        mItems = new Select().from(Item.class).execute();
        for (int i = 0; i < mItems.size(); i++) {
            registeredFragments.put(i, new ArchiveEachFragment());
            Bundle bundle = new Bundle();
            // ArchiveEachFragment reads this index to know which channel row it shows.
            bundle.putInt("argArchiveListposition", i);
            registeredFragments.get(i).setArguments(bundle);
        }
    }

    @Override
    public Fragment getItem(int i) {
        // Each helper is fetched only on first use. mActivity is whatever setContext last stored,
        // or null if it was never called.
        if (mMmediaUtil == null) {
            mMmediaUtil = MmediaUtil.getInstance(mActivity);
        }
        if (mMopubUtil == null) {
            mMopubUtil = MopubUtil.getInstance(mActivity);
        }
        if (mFbAdsUtil == null) {
            mFbAdsUtil = FbAdsUtil.getInstance();
        }
        if (mAdmobUtil == null) {
            mAdmobUtil = AdmobUtil.getInstance();
        }
        if (mInMobiUtil == null) {
            mInMobiUtil = InMobiUtil.getInstance(mActivity);
        }
        if (mAmazonAdsUtil == null) {
            mAmazonAdsUtil = AmazonAdsUtil.getInstance();
        }
        // These reset calls run on every getItem, not only on the first.
        mMmediaUtil.initMMAdLoadList();

        mFbAdsUtil.initFbAdLoadList();

        mMopubUtil.initMopubAdLoadList();

        mAdmobUtil.initAdmobAdLoadList();

        mInMobiUtil.initInMobiAdLoadList();
        mAmazonAdsUtil.initAmazonAdsUtilLoadList();

        return registeredFragments.get(i);
    }

    @Override
    public int getCount() {
        return registeredFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Five spaces on each side of the channel name widen the tab label.
        return "     " + mItems.get(position).channelname + "     ";
    }

    public void setContext(Activity activity) {
        mActivity = activity;

    }

}
