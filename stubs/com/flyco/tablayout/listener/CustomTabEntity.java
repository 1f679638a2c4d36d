// Stand-in for flyco's CustomTabEntity (an Android library not served here): what a tab of a
// CommonTabLayout shows.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();
}
