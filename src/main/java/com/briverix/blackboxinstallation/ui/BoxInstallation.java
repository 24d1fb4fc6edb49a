/*
 * Runs the box-installation wizard as a pager of step fragments tied to a tab row, one page per
 * step. The job's values (box id, customer, ticket and order id) sit in public statics that the
 * steps can read. Each step's progress is a static string flag on its fragment class, where "1"
 * counts as done. Selecting a tab checks that flag: a done step passes straight to the next tab,
 * so finished steps are skipped in a chain, and an unfinished step is given the data it needs. A
 * ticket's extras start a fresh run, and a scan result moves the run to step 1 with the scanned
 * box id.
 */
package com.briverix.blackboxinstallation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.briverix.blackboxinstallation.CustomViewPager;
import com.briverix.blackboxinstallation.Dashboard;
import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.InstallationPagerAdapter;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.briverix.blackboxinstallation.ui.boxinstall.CheckConnectionFragment;
import com.briverix.blackboxinstallation.ui.boxinstall.SelectCustFragment;
import com.briverix.blackboxinstallation.ui.boxinstall.SelectmethodFragment;
import com.briverix.blackboxinstallation.ui.boxinstall.VehicleDetailsFragment;
import com.briverix.blackboxinstallation.ui.boxinstall.ViewDeviceDataFragment;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.StringTokenizer;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class BoxInstallation extends AppCompatActivity implements RetrofitResponse {
    private CustomViewPager viewPager;
    /**
     * Public and static so that code outside this activity can reach the tab row without a
     * reference to it.
     */
    public static TabLayout tabLayout;
    DotsIndicator dots_indicator;
    /**
     * Statics outlive the activity instance, so a new instance started with only a scan result
     * still sees the ticket, order and customer values of the run in progress. newInstallation
     * clears only CustName and CustId of these.
     */
    public static String boxId, CustId = "", tktRefId = "", ticketid, orderId, CustName, custmobile, installaddress;
    int poss = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_installation);
        initViews();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        dots_indicator = (DotsIndicator) findViewById(R.id.dots_indicator);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        getSupportActionBar().setTitle("Box Installation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An extra missing from the intent leaves its field null rather than "", because
        // getStringExtra returns null for an absent key.
        if (getIntent().hasExtra("ticketId")) {
            // A ticket's Start begins a new installation; before setTabs, so no step cascades.
            newInstallation();
            ticketid = getIntent().getStringExtra("ticketId");
            boxId = getIntent().getStringExtra("bbid");
            CustId = getIntent().getStringExtra("custId");
            tktRefId = getIntent().getStringExtra("ticketRefId");
            CustName = getIntent().getStringExtra("custName");
            custmobile = getIntent().getStringExtra("mobile");
            installaddress = getIntent().getStringExtra("address");
        }
        setTabs();
        // Comes after setTabs, and boxId is set first. setCurrentItem(1) selects tab 1 through the
        // pager's tab listener, and that handler passes boxId to the method step, or skips on to
        // tab 2 if that step is already done.
        if (getIntent().hasExtra("scanResult")) {
            boxId = getIntent().getStringExtra("scanResult");
            viewPager.setCurrentItem(1);
        }
        // StringTokenizer treats "Tkt" as a set of delimiter characters 'T', 'k' and 't', not as a
        // substring. "123Tkt45" gives "123", and "T99" gives "99" because leading delimiters are
        // skipped. A process started afresh by the scanner's hand-back has no ticket: the order id
        // is then "", which the steps treat as not known.
        orderId = ticketid == null ? "" : new StringTokenizer(ticketid, "Tkt").nextToken();
    }

    /**
     * Puts the step flags and the values that the steps keep in statics back to their first
     * values, so that the next installation opens at step 0 with nothing of the last one. Done
     * and a ticket's Start call it.
     */
    public static void newInstallation() {
        CustName = "";
        CustId = "";
        ViewDeviceDataFragment.isvalid = "";
        ViewDeviceDataFragment.sensorTypelist.clear();
        ViewDeviceDataFragment.serialNo = "";
        ViewDeviceDataFragment.graphImage = "";
        ViewDeviceDataFragment.rodInstalltionImage = "";
        CheckConnectionFragment.checkConnectionflag = "0";
        SelectmethodFragment.selectMethodflag = "0";
        ViewDeviceDataFragment.viewdeviceDataFlag = "0";
        SelectCustFragment.selectCustFlag = "0";
        VehicleDetailsFragment.vehicleDetailFlag = "0";
    }

    /**
     * The Up arrow takes the back path, so it also opens the dashboard.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void setTabs() {
        // Selecting tab p reads step p's flag, and a "1" selects tab p+1, which runs this handler
        // again. With steps 0 and 1 done, selecting tab 0 moves to 1 and then to 2, where the
        // device data is fetched.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The connection step gets no setup call from here; only its done flag is checked.
                if (tab.getPosition() == 0) {
                    if (CheckConnectionFragment.checkConnectionflag.equals("1")) {
                        tabLayout.getTabAt(1).select();
                    }
                }
                if (tab.getPosition() == 1) {
                    if (SelectmethodFragment.selectMethodflag.equals("1")) {
                        tabLayout.getTabAt(2).select();
                    } else {
                        // Asks the adapter for the fragment of the pager's current page, and the
                        // cast holds only while that page is the method step.
                        final SelectmethodFragment methodFragment = (SelectmethodFragment)
                                viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                        methodFragment.setBoxId(boxId);
                    }
                }
                if (tab.getPosition() == 2) {
                    if (ViewDeviceDataFragment.viewdeviceDataFlag.equals("1")) {
                        tabLayout.getTabAt(3).select();
                    } else {
                        final ViewDeviceDataFragment deviceDataFragment = (ViewDeviceDataFragment)
                                viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                        deviceDataFragment.getDeviceData();
                    }
                }
                if (tab.getPosition() == 3) {
                    if (SelectCustFragment.selectCustFlag.equals("1")) {
                        tabLayout.getTabAt(4).select();
                    } else {
                        final SelectCustFragment selectCustFragment = (SelectCustFragment)
                                viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    }
                }
                // Tab 4 is the last one with a branch, so reaching tab 5, directly or by the
                // chain, runs nothing here.
                if (tab.getPosition() == 4) {
                    if (VehicleDetailsFragment.vehicleDetailFlag.equals("1")) {
                        tabLayout.getTabAt(5).select();
                    } else {
                        // The vehicle step receives the ticket id and the customer id, and either
                        // may be null or "" depending on how the run started.
                        VehicleDetailsFragment vehicleFragment = (VehicleDetailsFragment)
                                viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                        vehicleFragment.setData(ticketid, CustId);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Keeps the selected tab following the pager, which is what makes setCurrentItem, here or
        // from outside, run the flag checks above.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setSwipeable(false);

        // The page count is read from the tabs the layout declares, before setupWithViewPager
        // below rebuilds the tab row from this adapter.
        final InstallationPagerAdapter adapter = new InstallationPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        dots_indicator.setViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Public way to move the pager from outside the activity. The page change selects the matching
     * tab, so the same skip-if-done checks run.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> responseBodyResponse) {

    }

    /**
     * With no fragment back stack to pop, super.onBackPressed finishes this activity, and the
     * dashboard is then started as a new screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(BoxInstallation.this, Dashboard.class);
        startActivity(intent);
    }
}
