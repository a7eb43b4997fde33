/*
 * Builds the pages for a tabbed pager: position 0 gets a fresh BatteryActivity fragment and every
 * other position a ChargingActivity, with titles and page count taken from the constructor.
 */
package tech.almenex.batterysaver;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {


    CharSequence Titles[];
    int NumbOfTabs;

    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }



    @Override
    public Fragment getItem(int position) {

        if(position == 0) {
            return new BatteryActivity();
        }
        else {
            return new ChargingActivity();
        }


    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least NumbOfTabs entries, or a position past its end throws.
        return Titles[position];
    }


    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
