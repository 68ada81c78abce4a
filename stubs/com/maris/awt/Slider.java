// Stand-in for the maker's com.maris toolkit, which can't be had: written from Sim18's calls.
package com.maris.awt;

import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

// Not a component: the owner draws it and hands it mouse events in its own coordinates. The knob
// stands on one of steps + 1 positions along the line (x1, y1) to (x2, y2).
public class Slider
{
private Image     m_knob;
private int       m_x1, m_y1, m_x2, m_y2, m_steps;
private double    m_min, m_max;
private Component m_owner;
private int       m_pos = 0;
private boolean   m_visible = false, m_enabled = true, m_drag = false;

public Slider( Image knob, int x1, int y1, int x2, int y2, int steps, double min, double max, Component owner )
{
    m_knob = knob;
    m_x1 = x1;
    m_y1 = y1;
    m_x2 = x2;
    m_y2 = y2;
    m_steps = steps;
    m_min = min;
    m_max = max;
    m_owner = owner;
}

private int clamp( double pos )
{
    return (int)Math.max( 0, Math.min( m_steps, Math.round( pos ) ) );
}

private Rectangle knobRect()
{
    int w = m_knob.getWidth( null ), h = m_knob.getHeight( null );
    return new Rectangle( m_x1 + (m_x2 - m_x1) * m_pos / m_steps - w / 2,
                          m_y1 + (m_y2 - m_y1) * m_pos / m_steps - h / 2, w, h );
}

public void setAbsolutPosition( double value )
{
    m_pos = clamp( (value - m_min) * m_steps / (m_max - m_min) );
}

public double getAbsolutPosition()
{
    return m_min + m_pos * (m_max - m_min) / m_steps;
}

public void show()
{
    m_visible = true;
}

public void enable()
{
    m_enabled = true;
}

public void disable()
{
    m_enabled = false;
    m_drag = false;
}

public boolean isEnabled()
{
    return m_enabled;
}

public boolean inside( int x, int y )
{
    return knobRect().contains( x, y );
}

public void draw( Graphics g )
{
    if( m_visible )
    {
        Rectangle r = knobRect();
        g.drawImage( m_knob, r.x, r.y, null );
    }
}

public void mouseDown( int x, int y )
{
    m_drag = m_enabled && inside( x, y );
}

// Moves the knob to the position nearest the point; a change posts an ACTION_EVENT to the owner.
public void mouseDrag( int x, int y )
{
    if( !m_drag )
        return;
    int dx = m_x2 - m_x1, dy = m_y2 - m_y1;
    int pos = clamp( (double)((x - m_x1) * dx + (y - m_y1) * dy) * m_steps / (dx * dx + dy * dy) );
    if( pos != m_pos )
    {
        m_pos = pos;
        m_owner.postEvent( new Event( this, Event.ACTION_EVENT, this ) );
    }
}

// Ends a drag, with the knob moved to the point first.
public void mouseMove( int x, int y )
{
    mouseDrag( x, y );
    m_drag = false;
}
}
