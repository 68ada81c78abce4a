// Stand-in for the maker's com.maris toolkit, which can't be had: written from Sim18's calls.
package com.maris.util;

public class MMath
{
public static double Deg2Rad( double deg )
{
    return Math.toRadians( deg );
}

public static double Rad2Deg( double rad )
{
    return Math.toDegrees( rad );
}

// The value rounded to that many decimals.
public static double round( double value, int digits )
{
    double scale = Math.pow( 10, digits );
    return Math.round( value * scale ) / scale;
}
}
