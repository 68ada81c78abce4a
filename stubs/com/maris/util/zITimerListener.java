// Stand-in for the maker's com.maris toolkit, which can't be had: written from Sim18's calls.
package com.maris.util;

public interface zITimerListener
{
public void timerAction( zTimer timer );
}
