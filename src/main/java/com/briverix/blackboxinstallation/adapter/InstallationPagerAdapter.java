/*
 * Supplies the BoxInstallation ViewPager with its step fragments: getItem creates a new fragment
 * for positions 0 to 5, and getPageTitle returns the matching entry of tabTitles. As a
 * FragmentStatePagerAdapter it may destroy pages the pager no longer keeps, saving their state,
 * and create them again through getItem.
 */
package com.briverix.blackboxinstallation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.briverix.blackboxinstallation.ui.boxinstall.CheckConnectionFragment;
import com.briverix.blackboxinstallation.ui.boxinstall.KYCDetailFragment;
import com.briverix.blackboxinstallation.ui.boxinstall.SelectCustFragment;
import com.briverix.blackboxinstallation.ui.boxinstall.SelectmethodFragment;
import com.briverix.blackboxinstallation.ui.boxinstall.VehicleDetailsFragment;
import com.briverix.blackboxinstallation.ui.boxinstall.ViewDeviceDataFragment;

/**
 * The six steps of BoxInstallation. Page i is tab i, in the order BoxInstallation's listener casts
 * them to, so titles and getItem cases must stay in step by index.
 */
public class InstallationPagerAdapter extends FragmentStatePagerAdapter {

    int numOfTabs;

    /**
     * Index i titles the fragment from getItem(i); for example, 2 is "Device Data" for
     * ViewDeviceDataFragment.
     */
    private String tabTitles[] = new String[]{"Connection", "Select Method", "Device Data", "Customer", "Vehicle", "KYC"};

    public InstallationPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CheckConnectionFragment();
            case 1:
                return new SelectmethodFragment();
            case 2:
                return new ViewDeviceDataFragment();
            case 3:
                return new SelectCustFragment();
            case 4:
                return new VehicleDetailsFragment();
            case 5:
                return new KYCDetailFragment();
            // Not reached by the pager, since getCount returns six and positions run from 0 to 5.
            default:
                return null;
        }
    }

    /**
     * The count comes from tabTitles, not the constructor's numOfTabs, so a title added without a
     * getItem case would get a null page.
     */
    @Override
    public int getCount() {
        return tabTitles.length;
    }
}
