// Stand-in for the maker's com.maris toolkit, which can't be had: written from Sim18's calls.
package com.maris.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

public class Primitive
{
public static void OffsetPoints( int x[], int y[], int n, int dx, int dy )
{
    for( int i = 0; i < n; i++ )
    {
        x[i] += dx;
        y[i] += dy;
    }
}

// Turns the points about (cx, cy); screen y grows downward, so a positive angle turns clockwise.
public static void RotatePoints( int cx, int cy, double angle, int x[], int y[], int n )
{
    double cos = Math.cos( angle ), sin = Math.sin( angle );
    for( int i = 0; i < n; i++ )
    {
        int dx = x[i] - cx, dy = y[i] - cy;
        x[i] = cx + (int)Math.round( dx * cos - dy * sin );
        y[i] = cy + (int)Math.round( dx * sin + dy * cos );
    }
}

// A line from 'from' to 'to' with an arrow head at 'to', head.width long and head.height wide.
public static void vectorDraw( Graphics g, Point from, Point to, Dimension head )
{
    g.drawLine( from.x, from.y, to.x, to.y );
    double len = Math.sqrt( (to.x - from.x) * (to.x - from.x) + (to.y - from.y) * (to.y - from.y) );
    if( len == 0 )
        return;
    double ux = (to.x - from.x) / len, uy = (to.y - from.y) / len;
    double bx = to.x - ux * head.width, by = to.y - uy * head.width;
    double hw = head.height * 0.5;
    int px[] = { to.x, (int)Math.round( bx - uy * hw ), (int)Math.round( bx + uy * hw ) };
    int py[] = { to.y, (int)Math.round( by + ux * hw ), (int)Math.round( by - ux * hw ) };
    g.fillPolygon( px, py, 3 );
}
}
