/*
 * Builds the home screen as a three-page ViewPager tied to a TabLayout, with the pages for
 * installation, complaint and completed tickets. Pages are added through ViewPagerAdapter on the
 * child fragment manager. A page-change listener calls the selected page's load method through
 * that page class's static getInstance, so each tab refetches its tickets whenever it is selected.
 */
package com.briverix.blackboxinstallation.ui.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.ViewPagerAdapter;

public class HomeFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views are looked up here, once onCreateView has returned the inflated layout.
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

        // The child fragment manager scopes the pages to this fragment. The order of addFrag calls
        // fixes the positions the switch below relies on: 0 is installation, 1 is complaints and 2
        // is completed.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new InstallationFragment(), "Installtion");
        adapter.addFrag(new ComplaintTicketFragment(), "Complaints");
        adapter.addFrag(new CompletedTicketFragments(), "Completed");
        viewPager.setAdapter(adapter);

        // Reload the selected tab's tickets each time the page changes
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first page is loaded by InstallationFragment itself in onCreateView rather
                // than here. getInstance returns whichever fragment of that class last ran
                // onCreateView, so the target page's view must already exist; ViewPager by default
                // keeps the pages next to the current one created.
                switch (position) {
                    case 0:
                        InstallationFragment.getInstance().getInstallations();
                        break;
                    case 1:
                        ComplaintTicketFragment.getInstance().getComplaints();
                        break;
                    case 2:
                        CompletedTicketFragments.getInstance().getCompletedTickets();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
