// Stand-in for the maker's com.razrcorp.customui widgets (not served): the app's view pager.
package com.razrcorp.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
