/*
 * Supplies a pager with four CFragment pages, built once in the constructor with the numbers 1 to
 * 4 and the same context. getItem hands back those same instances for positions 0 to 3, and
 * getCount fixes the page count at 4.
 */
package com.elrovik.face.change;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CFragmentAdapter extends FragmentPagerAdapter {

    CFragment fragment1;
    CFragment fragment2;
    CFragment fragment3;
    CFragment fragment4;

    public CFragmentAdapter(FragmentManager fm, Context context)
    {
        super(fm);

        fragment1 = new CFragment(1, context);
        fragment2 = new CFragment(2, context);
        fragment3 = new CFragment(3, context);
        fragment4 = new CFragment(4, context);
    }

    @Override
    public Fragment getItem(int position)
    {

        Fragment fragment = null;

        switch (position)
        {
        case 0:
            fragment = fragment1;
            break;
        case 1:
            fragment = fragment2;
            break;
        case 2:
            fragment = fragment3;
            break;
        case 3:
            fragment = fragment4;
            break;

        }
        // Any position outside 0 to 3 matches no case, so null is returned.
        return fragment;
    }

    @Override
    public int getCount()
    {
        return 4;
    }
}
