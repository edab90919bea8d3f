package com.google.android.material.tabs;

public class TabLayoutFixes {

    /**
     * Puts the indicator straight onto the selected tab.
     */
    public static void reset(TabLayout tabLayout) {
        int position = tabLayout.getSelectedTabPosition();
        if (position != -1) {
            tabLayout.setScrollPosition(position, 0f, true);
        }
    }
}
