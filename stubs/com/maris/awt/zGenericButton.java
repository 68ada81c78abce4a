// Stand-in for the maker's com.maris toolkit, which can't be had: written from Sim18's calls.
package com.maris.awt;

import java.awt.Canvas;
import java.awt.Event;

// A button's states and its click: a press and a release on it post an ACTION_EVENT whose target
// and arg are the button; postEvent hands it on to the parent. Mouse moves are not swallowed.
public class zGenericButton extends Canvas
{
public final static int NORMAL = 0, OVER = 1, PRESSED = 2, DISABLED = 3;
protected int m_state = NORMAL;

protected int getState()
{
    return isEnabled() ? m_state : DISABLED;
}

protected void setState( int state )
{
    if( m_state != state )
    {
        m_state = state;
        repaint();
    }
}

public boolean mouseEnter( Event evt, int x, int y )
{
    setState( OVER );
    return false;
}

public boolean mouseExit( Event evt, int x, int y )
{
    setState( NORMAL );
    return false;
}

public boolean mouseDown( Event evt, int x, int y )
{
    setState( PRESSED );
    return true;
}

public boolean mouseUp( Event evt, int x, int y )
{
    boolean click = m_state == PRESSED && inside( x, y ) && isEnabled();
    setState( inside( x, y ) ? OVER : NORMAL );
    if( click )
        postEvent( new Event( this, Event.ACTION_EVENT, this ) );
    return true;
}
}
