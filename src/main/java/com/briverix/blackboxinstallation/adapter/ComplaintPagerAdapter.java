/*
 * Supplies three complaint tabs (troubleshoot, SIM replace and box replace) to a ViewPager.
 * Fragments are created when the pager asks for them, and titles come from a fixed array.
 */
package com.briverix.blackboxinstallation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.briverix.blackboxinstallation.ui.BoxReplaceFragment;
import com.briverix.blackboxinstallation.ui.SimReplaceFragment;
import com.briverix.blackboxinstallation.ui.complaintViews.TroubleshootFragment;

public class ComplaintPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Stored but not read here, because getCount uses the title array instead.
     */
    int numOfTab;

    private String tabTitles[] = new String[]{"Troubleshoot", "Sim replace", "Box Replace"};

    public ComplaintPagerAdapter(FragmentManager fm, int numOfTab) {
        super(fm);
        this.numOfTab = numOfTab;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TroubleshootFragment();

            case 1:
                return new SimReplaceFragment();

            case 2:
                return new BoxReplaceFragment();

            default:
                // Not reached while getCount returns 3, since positions run from 0 to 2.
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
}
