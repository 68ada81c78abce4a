/*
 * Simulates a block sliding down an inclined plane with friction, drawing the plane, the block,
 * its force vectors and a velocity-versus-time graph inside an applet. init reads parameters and
 * picks a random static friction coefficient, then starts a thread whose run loads four images,
 * builds the buttons and two sliders, and creates the off-screen buffers. Slider changes go
 * through action into CalcState, which sets the acceleration and starts a timer once the block can
 * slip. Each timerAction tick advances the motion and repaints. Each repaint first extends the
 * graph trace and then redraws the whole scene from the back buffer.
 */
import com.maris.awt.Slider;
import com.maris.awt.zGenericButton;
import com.maris.awt.zImageButton;
import com.maris.util.MMath;
import com.maris.util.Primitive;
import com.maris.util.zITimerListener;
import com.maris.util.zTimer;
import com.maris.util.zUtil;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class Sim18 extends Applet implements Runnable, zITimerListener
{
/**
 * Colour of the loading text; set only when a "background" parameter parses, as that colour's
 * inverse.
 */
protected Color     m_stringColor = null;
protected Thread    m_loadData = null;
protected Graphics         m_gr = null;
private Graphics    backGC = null;
private Image       backBuffer = null;
/**
 * Counts loaded images from 0 to 4; paint draws one dot per image loaded.
 */
protected int       m_loadProgress = 0;
private Image       m_bgImage = null;        // Фоновое изображение
private Image       m_sliderImage = null;    // Ползунок
private Image       m_initImage = null;      // Кнопки
private Image       m_cleartraceImage = null;

private zImageButton m_Init = null;
private Slider m_sdMass = null;
private Slider m_sdAngle = null;
private zImageButton m_cleartrace = null;
/**
 * Set only by CalcState when the block starts slipping; cleared by Init or when the slide ends,
 * after which paint stops the timer.
 */
private boolean     m_isRun = false;
private zTimer      timer = null;
private int         appWidth, appHeight;
private Font        font12 = null;

/**
 * Screen area of the velocity graph; graphBuffer holds exactly this region and is blitted back at
 * its x and y.
 */
private final static Rectangle graphRect = new Rectangle( 296, 34, 184, 183 );
private Graphics graphGC  = null;
private Image    graphBuffer = null;
/**
 * True makes the next repaint wipe the graph by copying the background under graphRect; timer
 * ticks reset it to false so segments accumulate.
 */
private boolean  clearTraces = true;

/**
 * Pixels per metre of slide: the 2.2 m limit moves the block 220 px along the 240 px platform.
 */
private final static double factor = 100.0;

/**
 * Graph pixels per second: 4.0 s maps to 180 px, inside the 184 px graph width.
 */
private final static double factorX_V = 45.0;
/**
 * Graph pixels per m/s: the 183 px graph height covers about 6.46 m/s.
 */
private final static double factorY_V = 28.333333333333332;

/**
 * Pivot point: the platform and the block are shifted here and then rotated about it by m_angle.
 */
private final static Point sOrigin = new Point( 10, 50 );
private final static double sMaxOffset = 2.2;       // Максимальный сдвиг
    
// векторы
private final static int
    sFGVLen = 40,                   // Длина вектора FG
    sFNVLen = 40;                   // Длина вектора FN
/**
 * Friction vector length, m_stFric times sFFVLen truncated; 0.7 gives 28 px.
 */
private int                     // Длина вектора FF
    m_FFVLen = 0;
/**
 * m_FNV and m_FFV hold x and y components; paint adds and subtracts them from m_CP so each arrow's
 * direction follows the slope.
 */
private Point
    m_CP = new Point( 0, 0 ),       // Центр параллелепипеда
    m_FNV = new Point( 0, 0 ),      // Вектор FN
    m_FFV = new Point( 0, 0 );      // Вектор FF
private final static int
        sFFVLen = 40;               // Вектор FF при коэффициенте трения, == 1
// Параметры тела
private final static double
    minObjMass = 1.0,
    maxObjMass = 5.0 ;
private final static int
    minObjSize = 30,                // Размер тела при минимальной массе
    maxObjSize = 60;                // Размер тела при максимальной массе
private final static Rectangle sPlatformRect = new Rectangle( 0, 0, 240, 6 );
private final static Color sPlatformColor = new Color( 160, 130, 100 );
private final static Color sBordersPlatformColor = new Color( 0, 0, 0 );
private final static Color sObjColor = new Color( 250, 220, 170 );
private final static Color sBordersObjColor = new Color( 0, 0, 0 );

/**
 * Graph point for t = 0 and v = 0, on the left edge of graphRect.
 */
private final static Point sV0 = new Point( 296, 216 );
/**
 * Simulated seconds added per timer tick, whatever the timer period is.
 */
private final static double deltat = 0.05;
/**
 * Kinetic friction used for the acceleration, separate from the random static coefficient m_stFric
 * that decides whether sliding starts.
 */
private final static double sDynFric = 0.2;
// Variable
private double m_mass = 0.4;
private double m_angle = MMath.Deg2Rad( 20 );
private double m_stFric ;
/**
 * Initial mass 0.4 gives a 25 px block by GetObjRect.
 */
private Rectangle m_objRect = GetObjRect( m_mass );
private double m_currTime = 0.0;
private double m_currAcl = 0.0;         // Текущее ускорение в м/с2
private double m_currVel = 0.0;         // Текущее значение скорости тела
/**
 * Distance slid along the plane in metres; isLimitEnd stops the run at sMaxOffset.
 */
private double m_objOffset = 0.0;       // Смещение тела m
/**
 * Previous and current graph points; Calculation shifts [1] into [0] before computing the new [1].
 */
private Point m_V[] = { new Point( 0, 0 ), new Point( 0, 0 ) };
// устанавливаем координаты плоскости
private int m_platformX[] = new int[4];
private int m_platformY[] = new int[4];
private int m_objectX[] = new int[4];
private int m_objectY[] = new int[4];

private String m_mediaBase = null;

/**
 * If createImage fails, drawing falls back to the applet's own Graphics; paint still shows only
 * the loading screen while backBuffer is null.
 */
private synchronized void newBackBuffer()
{
    backBuffer = getParent().createImage( appWidth, appHeight );
    if( zUtil.sysIsMacOS() && zUtil.sysIsNetscape() )   // Для Mac c браузером, шрифт нужно делать меньше
        font12 = new Font( "Arial", Font.PLAIN, 11 );
    else
        font12 = new Font( "Arial", Font.PLAIN, 12 );
    if( backBuffer != null )
        backGC = backBuffer.getGraphics();
    else
        backGC = getGraphics();
    backGC.setFont( font12 );
}


/**
 * Called from repaint before each paint: it either wipes the graph area to the background or adds
 * one segment from the previous to the current graph point. No segment is drawn at time 0.
 */
private void drawGraphBuffer()
{
    if( graphBuffer != null )
    {
        if( !clearTraces )
        {
            if( m_currTime > 0 )
            { 
                graphGC.setColor( Color.black );
                graphGC.drawLine( m_V[0].x - graphRect.x, m_V[0].y - graphRect.y, m_V[1].x - graphRect.x, m_V[1].y - graphRect.y  );
                return;
            }
        }
        else
            graphGC.drawImage( m_bgImage, - graphRect.x, - graphRect.y, this );
    }
}

/**
 * Scales mass linearly between 30 px at mass 1 and 60 px at mass 5: mass 3 gives 30+30*0.5 = 45.
 * Mass 0.4 gives 30+30*(-0.15) = 25.5, truncated to 25.
 */
private static Rectangle GetObjRect( double p_mass )
{
    int wh = (int)( minObjSize +
            (maxObjSize - minObjSize)*(((p_mass - minObjMass)/(maxObjMass - minObjMass))));
    // The negative height makes the block extend upward from y = 0, so it sits on the platform's
    // top edge.
    return new Rectangle( sOrigin.x, 0, wh, -wh );
}

public void paint( Graphics g )
{
    if( backBuffer != null )
    {
        // Очистка поля
        backGC.drawImage( m_bgImage, 0  , 0, this );

        // The first paint after a run ends stops the timer and disables both sliders until Init
        // re-enables them.
        if( !m_isRun && timer != null )
        {
            timer.stop();
            timer = null;
            m_sdMass.disable();
            m_sdAngle.disable();
        }
        drawGraphs( backGC );
        backGC.setColor( Color.black );
        backGC.drawString( zUtil.formatDouble( m_mass, 1 ) , 270, 246 );
        backGC.drawString( zUtil.formatDouble( MMath.Rad2Deg(m_angle), 0 ) , 102, 246 );
        backGC.setColor( sPlatformColor );
        backGC.fillPolygon( m_platformX, m_platformY, 4 );
        backGC.setColor( sBordersPlatformColor );
        backGC.drawPolygon( m_platformX, m_platformY, 4 );
        backGC.setColor( sObjColor );
        backGC.fillPolygon( m_objectX, m_objectY, 4 );
        backGC.setColor( sBordersObjColor );
        backGC.drawPolygon( m_objectX, m_objectY, 4 );
        backGC.setColor( Color.red );
        // FG points straight down with a fixed 40 px length; FN and FF use the components computed
        // in CalcState.
        Primitive.vectorDraw( backGC, m_CP, new Point( m_CP.x, m_CP.y + sFGVLen ),   new Dimension(10, 6 ));
        Primitive.vectorDraw( backGC, m_CP, new Point( m_CP.x + m_FNV.x, m_CP.y - m_FNV.y ),   new Dimension(10, 6 ));
        Primitive.vectorDraw( backGC, m_CP, new Point( m_CP.x - m_FFV.x, m_CP.y - m_FFV.y ),   new Dimension(10, 6 ));
        backGC.drawString( "FN", m_CP.x + m_FNV.x + 4, m_CP.y - m_FNV.y + 10 );
        backGC.drawString( "FG", m_CP.x + 6, m_CP.y + sFGVLen );
        backGC.drawString( "FF", m_CP.x - m_FFV.x, m_CP.y - m_FFV.y - 4); 
        m_sdMass.draw( backGC );
        m_sdAngle.draw( backGC );
        g.drawImage( backBuffer, 0, 0, this );
    }
    else
    {
        // Loading screen shown until run creates the back buffer, e.g. "Loading media . ." after
        // two images.
        g.setColor( m_stringColor );
        String s = "Loading media";
        for( int i = 0; i < m_loadProgress; i++ )
            s = s + " .";
        g.drawRect( 0, 0, appWidth - 1, appHeight - 1 );
        g.drawString( s, 20, 20 );
    }
}

/**
 * Updating the graph buffer here means every repaint request, from the timer or from controls,
 * also touches the trace.
 */
public void repaint()
{
    // Перерисовка фона
    drawGraphBuffer();
    super.repaint();
}

/**
 * Button hit-test converts applet coordinates to button-relative ones using its location.
 */
protected boolean IsChangeCursor( zImageButton b, int x, int y )
{
    Point p = b.location();
    if( b.isEnabled() && b.inside( x - p.x, y - p.y ))
        return true;
    return false;
}

/**
 * Forwards to mouseMove so the cursor shape is refreshed after a release.
 */
public boolean mouseUp( Event evt, int x, int y )
{
    return mouseMove( evt, x, y );
}
    
/**
 * Sliders are drawn into the back buffer, so they are hit-tested in applet coordinates.
 */
protected boolean IsChangeCursor( Slider d, int x, int y )
{
    if( d.isEnabled() && d.inside( x, y ))
        return true;
    return false;
}


/**
 * The current-point marker is drawn only while the time stays within the 4 s that fits the graph
 * width.
 */
private void drawGraphs( Graphics bkg )
{
    bkg.drawImage( graphBuffer, graphRect.x, graphRect.y, this );
    if( m_currTime <= 4.0 )
        drawPoints( bkg );
}

/**
 * Stops the timer before dropping references so no tick runs against null buffers.
 */
public void destroy()
{
    removeAll();
    if( timer != null )
    {
        timer.stop();
        timer = null;
    }
    m_loadData = null;
    backGC = null;
    backBuffer = null;
    graphBuffer = null;
    graphGC = null;
    m_bgImage = null;
    m_sliderImage = null;
    m_initImage = null;
    m_cleartraceImage = null;
    m_cleartrace = null;
    m_Init = null;
    m_sdMass = null;
    m_sdAngle = null;
}

/**
 * Resets the motion and the angle to 20°, but not the mass. Since tan 20° ≈ 0.36 is below any
 * static coefficient from init (about 0.6 or more), CalcState never starts the timer from here and
 * just calls Calculation.
 */
protected boolean InitData()
{
    // Установка начальных значений
    m_currTime = 0.0;
    m_objOffset = 0.0;
    m_currVel = 0.0;
    m_angle = MMath.Deg2Rad( 20 );
    m_FFVLen = (int)(m_stFric * sFFVLen);
    CalcState();
    return true;
}

/**
 * Recomputes the graph point, then rebuilds both polygons in local coordinates, moves them to
 * sOrigin and rotates them about it.
 */
protected void Calculation()
{
// Обновляем текущее состояние системы
    // Установка координат точки графика
    m_V[0].move( m_V[1].x, m_V[1].y );
    // Example: t = 1.0 s and v = 3.0 m/s give the point (296+45, 216-85) = (341, 131).
    int dx = (int)Math.round( m_currTime * factorX_V );
    m_V[1].move( sV0.x + dx, sV0.y - (int)Math.round( m_currVel * factorY_V ));
    m_platformX[0] = m_platformX[3] = sPlatformRect.x;
    m_platformX[1] = m_platformX[2] = sPlatformRect.x + sPlatformRect.width;
    m_platformY[0] = m_platformY[1] = sPlatformRect.y;
    m_platformY[2] = m_platformY[3] = sPlatformRect.y + sPlatformRect.height;
    // The slide offset moves the block along the platform's local x axis before rotation, so it
    // travels along the slope.
    int ofx = (int)(m_objOffset * factor);
    m_objectX[0] = m_objectX[3] = m_objRect.x + ofx;
    m_objectX[1] = m_objectX[2] = m_objRect.x + m_objRect.width + ofx;
    m_objectY[0] = m_objectY[1] = m_objRect.y;
    m_objectY[2] = m_objectY[3] = m_objRect.y + m_objRect.height;
    // Перемещаем фигуры в точку O
    Primitive.OffsetPoints( m_platformX, m_platformY, 4, sOrigin.x, sOrigin.y );
    Primitive.RotatePoints( sOrigin.x, sOrigin.y, m_angle, m_platformX, m_platformY, 4 );
    Primitive.OffsetPoints( m_objectX, m_objectY, 4, sOrigin.x, sOrigin.y );
    Primitive.RotatePoints( sOrigin.x, sOrigin.y, m_angle, m_objectX, m_objectY, 4 );
    // Центр параллелепипеда
    m_CP.x = (int)((m_objectX[0] + m_objectX[2]) * 0.5);
    m_CP.y = (int)((m_objectY[0] + m_objectY[2]) * 0.5);
}

/**
 * Calls paint directly, skipping the default background clear, because the back buffer covers the
 * whole applet.
 */
public void update( Graphics g )
{
    paint( g );
}

/**
 * Same null fallback as newBackBuffer, but the graph buffer is only drawn once non-null.
 */
private synchronized void newGraphBuffer()
{
    graphBuffer = getParent().createImage( graphRect.width, graphRect.height );
    graphGC = ( graphBuffer != null ) ? graphBuffer.getGraphics() : getGraphics();
}

/**
 * One simulation step of deltat seconds under constant acceleration from rest.
 */
public void timerAction(zTimer timer)
{
    double time1 = m_currTime, time2 = time1 + deltat;
    // Exact distance from s = a*t²/2 between t1 and t2; e.g. a = 2, t1 = 0.05, t2 = 0.10 gives
    // 2*(0.01-0.0025)/2 = 0.0075 m.
    double ds = m_currAcl * (time2 * time2 - time1 * time1) * 0.5;   // Δs
    m_objOffset += ds;
    m_currTime = time2;
    // At the limit the offset and time still advance, but the block and graph stay at the last
    // drawn step, and paint then stops the timer.
    if( !isLimitEnd() )
    {
        // Average velocity over the step, equal to a*(t1+t2)/2; 0.0075/0.05 = 0.15 m/s in the
        // example above.
        m_currVel = ds / deltat;
        Calculation();
    }
    else
        m_isRun = false;
    clearTraces = false;
    repaint();
}

public boolean action( Event evt, Object what )
{
    if( m_Init == what )
    {
        // Init stops any run, re-enables the sliders, resets the state and moves the angle slider
        // back to 20°.
        m_isRun = false;
        if( timer != null )
            timer.stop();
        timer = null;
        m_sdMass.enable();
        m_sdAngle.enable();
        InitData();
        m_sdAngle.setAbsolutPosition( m_angle );
        repaint();
    }
    else if( m_cleartrace == what )
    {
        clearTraces = true;
        repaint();
    }
    else if( m_sdMass == what )
    {
        // A new mass changes only the block size; CalcState recomputes the drawing and may start
        // the slide.
        m_mass = ((Slider)what).getAbsolutPosition();
        m_objRect = GetObjRect( m_mass );
        CalcState();
        repaint();
    }
    else if( m_sdAngle == what )
    {
        m_angle = ((Slider)what).getAbsolutPosition();
        CalcState();
        repaint();
    }
    return true;
}

/**
 * backBuffer is created last in run, so a non-null buffer means both sliders exist.
 */
public boolean mouseDown( Event evt, int x, int y )
{ 
    if( backBuffer != null )
    {
        m_sdMass.mouseDown( x, y );
        m_sdAngle.mouseDown( x, y );
    }
    return true;
}

private void drawPoints( Graphics bkg )
{
    bkg.setColor( Color.black );
    bkg.fillRect( m_V[1].x - 2, m_V[1].y - 2, 4, 4 );
}

/**
 * Loads the images in order, repainting after each so the progress dots grow, then builds the
 * controls. The buttons stay hidden until the first full repaint.
 */
public void run()
{
    m_loadProgress = 0;
    m_bgImage = zUtil.loadImage( this, getCodeBase(), m_mediaBase + getParameter( "file1" ));
    m_loadProgress += 1;
    if( m_gr != null )
        repaint();
    m_sliderImage = zUtil.loadImage( this, getCodeBase(), m_mediaBase + getParameter( "file2" ));
    m_loadProgress += 1;
    if( m_gr != null )
        repaint();
    m_initImage = zUtil.loadImage( this, getCodeBase(), m_mediaBase + getParameter( "file3" ));
    m_loadProgress += 1;
    if( m_gr != null )
        repaint();
    m_cleartraceImage = zUtil.loadImage( this, getCodeBase(), m_mediaBase + getParameter( "file4" ));
    m_loadProgress += 1;
    if( m_gr != null )
        repaint();
    m_Init = new zImageButton( m_initImage );
    add( m_Init );
    // Button height is a quarter of its image height; an 80 px image gives a 20 px button.
    m_Init.reshape(205, 268, m_initImage.getWidth( this ), m_initImage.getHeight( this ) >>> 2 );
    m_Init.hide();
    m_cleartrace = new zImageButton( m_cleartraceImage );
    add( m_cleartrace );
    m_cleartrace.reshape(370, 238, m_cleartraceImage.getWidth( this ), m_cleartraceImage.getHeight( this ) >>> 2 );
    m_cleartrace.hide();                  
    // The mass slider is built with 0.1 and 2.0, and the angle slider with 20° and 40° in radians.
    m_sdMass = new Slider( m_sliderImage, 178, 257, 327, 257, 19, 0.1, 2.0, this );
    m_sdMass.setAbsolutPosition( m_mass );
    m_sdMass.show();
    m_sdAngle = new Slider( m_sliderImage, 10, 257, 159, 257, 20, MMath.Deg2Rad( 20 ), MMath.Deg2Rad( 40 ), this );
    m_sdAngle.setAbsolutPosition( m_angle );
    m_sdAngle.show();
    // State is computed before the buffers exist; backBuffer being set last gates painting and all
    // mouse handling.
    InitData();
    newBackBuffer();
    newGraphBuffer();
    // On macOS the thread sleeps 500 ms before the first full repaint.
    if( zUtil.sysIsMacOS() )
        try{ Thread.sleep( 500 ); } catch( Exception _exc ) { };
    repaint();
    m_Init.show();
    m_cleartrace.show();
}

/**
 * Null layout lets run place the buttons with reshape at fixed pixel positions.
 */
public void init()
{
    setLayout( null );
    appHeight = size().height;
    appWidth = size().width;
    m_gr = getGraphics();
    String s;
    s = getParameter("background");
    if (s != null)
    {
        Color c = zUtil.parseHTMLColor( s );
        // Text colour is each RGB component subtracted from 255: background (200,100,0) gives
        // (55,155,255).
        if (c != null)
        {
            setBackground( c );
            // Цвет букв, обратно переданному цвету фона
            m_stringColor = new Color( 255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue() );
        }
    }
    m_mediaBase = getParameter( "mediabase" );
    if( m_mediaBase == null )
        m_mediaBase = "";
    // The raw static coefficient lies between 0.6 and 0.8 before rounding, different on each load.
    m_stFric = MMath.round(0.6 + Math.random()*0.2, 1 );
    m_loadData = new Thread( this );
    m_loadData.start();
}

/**
 * Sets the acceleration and vector components from the angle. While the time is still 0, it either
 * starts the timer or places the resting block through Calculation.
 */
protected void CalcState()
{
// Расчет ускорения
    double sinAngle = Math.sin( m_angle );
    double cosAngle = Math.cos( m_angle );
    // Example at 30°: 9.8*(0.5 - 0.866*0.2) ≈ 3.20 m/s².
    m_currAcl = 9.8*(sinAngle - cosAngle*sDynFric);
    m_FNV.x = (int)Math.round(sFNVLen*sinAngle);
    m_FNV.y = (int)Math.round(sFNVLen*cosAngle);
    m_FFV.x = (int)Math.round(m_FFVLen*cosAngle);
    m_FFV.y = (int)Math.round(m_FFVLen*sinAngle);
    if( m_currTime == 0.0 )
    {
        // Slipping needs tan(angle) > m_stFric; tan 40° ≈ 0.84 exceeds any coefficient below 0.8,
        // while tan 31° ≈ 0.60 only exceeds one of about 0.6.
        if( sinAngle > m_stFric*cosAngle )
            m_isRun = true;
        // The timer != null check keeps a second timer from starting; once running, Calculation is
        // left to timerAction.
        if( m_isRun && timer == null )
        {
            timer = new zTimer( this, 50 );
            timer.start();
        }
        else
            Calculation();
    }   
}

/**
 * True once the block has slid 2.2 m or more.
 */
protected boolean isLimitEnd()
{
    if( m_objOffset >= sMaxOffset )
        return true;
    return false;       
}

public boolean mouseDrag( Event evt, int x, int y )
{      
    if( backBuffer != null )
    {
        m_sdMass.mouseDrag( x, y );
        m_sdAngle.mouseDrag( x, y );
    }
    return true;
}

public boolean mouseMove( Event evt, int x, int y )
{
    if( backBuffer != null )
    {
        m_sdMass.mouseMove( x, y );
        m_sdAngle.mouseMove( x, y );
        Container frame = getParent();
        if( frame instanceof Frame )
        {
            // The hand cursor is set only when the applet sits directly in a Frame, over an
            // enabled slider or button.
            if( IsChangeCursor( m_sdAngle, x, y ) ||
                IsChangeCursor( m_sdMass, x, y ) ||
                IsChangeCursor( m_Init, x, y ) ||
                IsChangeCursor( m_cleartrace, x, y ) )
                ((Frame)frame).setCursor( Frame.HAND_CURSOR  );
            else
                ((Frame)frame).setCursor( Frame.DEFAULT_CURSOR  );
        }
    }
    return true;
}


}
