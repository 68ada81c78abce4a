// Stand-in for the maker's com.maris toolkit, which can't be had: written from Sim18's calls.
package com.maris.awt;

import java.awt.Graphics;
import java.awt.Image;

// The image holds the four states stacked vertically, each a quarter of its height.
public class zImageButton extends zGenericButton
{
private Image m_image;

public zImageButton( Image image )
{
    m_image = image;
}

public void paint( Graphics g )
{
    g.drawImage( m_image, 0, -getState() * size().height, this );
}
}
