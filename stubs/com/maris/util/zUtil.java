// Stand-in for the maker's com.maris toolkit, which can't be had: written from Sim18's calls.
package com.maris.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Locale;

public class zUtil
{
// The image at base + name, fully loaded before it returns.
public static Image loadImage( Component c, URL base, String name )
{
    Image img = null;
    try
    {
        img = c.getToolkit().getImage( new URL( base, name ) );
        MediaTracker tracker = new MediaTracker( c );
        tracker.addImage( img, 0 );
        tracker.waitForID( 0 );
    }
    catch( Exception _exc ) { }
    return img;
}

// "#RRGGBB" to a Color, null where it can't be read.
public static Color parseHTMLColor( String s )
{
    try
    {
        return Color.decode( s );
    }
    catch( NumberFormatException _exc )
    {
        return null;
    }
}

public static String formatDouble( double value, int digits )
{
    return String.format( Locale.US, "%." + digits + "f", value );
}

public static boolean sysIsMacOS()
{
    return System.getProperty( "os.name", "" ).startsWith( "Mac" );
}

public static boolean sysIsNetscape()
{
    return System.getProperty( "java.vendor", "" ).indexOf( "Netscape" ) >= 0;
}
}
