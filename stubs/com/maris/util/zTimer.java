// Stand-in for the maker's com.maris toolkit, which can't be had: written from Sim18's calls.
package com.maris.util;

// Calls the listener every period on a thread of its own, from start() until stop().
public class zTimer implements Runnable
{
private zITimerListener m_listener;
private int             m_period;
private Thread          m_thread = null;

public zTimer( zITimerListener listener, int periodMs )
{
    m_listener = listener;
    m_period = periodMs;
}

public synchronized void start()
{
    m_thread = new Thread( this );
    m_thread.start();
}

// Once stop() returns, the listener is not called again; a call in progress is finished first.
public synchronized void stop()
{
    m_thread = null;
}

public void run()
{
    Thread me = Thread.currentThread();
    while( true )
    {
        try{ Thread.sleep( m_period ); } catch( InterruptedException _exc ) { }
        synchronized( this )
        {
            if( m_thread != me )
                return;
            m_listener.timerAction( this );
        }
    }
}
}
