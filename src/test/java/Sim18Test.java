/*
 * Runs the Sim18 applet end to end. start reads every param element of the JNLP file, puts the
 * applet in a null-layout 480 by 300 Frame, runs init, waits for the m_loadData thread and only
 * then calls start. The tests feed coordinates straight to the applet's mouse handlers, through
 * drag for the two sliders and click for the image buttons. They then read private fields through
 * get to check the physics, the slider state and the drawn trace. close tears everything down on
 * the event thread after each test.
 */
import static org.junit.Assert.*;

import com.maris.awt.Slider;
import com.maris.awt.zImageButton;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Properties;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Each test does the host's part (a Frame holding the applet, the JNLP's params, init and start)
// and drives Sim18 through its own handlers.
public class Sim18Test
{
private Frame m_frame;
private Sim18 m_applet;

private void start( String background ) throws Exception
{
    // Relative path, so the tests must run from the project root; the same folder serves as
    // document and code base, so the applet's media load from it.
    File dir = new File( "src/main/jnlp" );
    NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse( new File( dir, "sim18.jnlp" ) ).getElementsByTagName( "param" );
    final Properties params = new Properties();
    for( int i = 0; i < list.getLength(); i++ )
        params.put( ((Element)list.item( i )).getAttribute( "name" ), ((Element)list.item( i )).getAttribute( "value" ) );
    // Null keeps the JNLP's own background value; any other string replaces it, as
    // unreadableBackgroundIsPassedOver does.
    if( background != null )
        params.put( "background", background );
    final URL base = dir.toURI().toURL();
    m_applet = new Sim18();
    // isActive always answers true, resize requests are ignored and there is no applet context.
    m_applet.setStub( new AppletStub()
    {
        public boolean isActive() { return true; }
        public URL getDocumentBase() { return base; }
        public URL getCodeBase() { return base; }
        public String getParameter( String name ) { return params.getProperty( name ); }
        public AppletContext getAppletContext() { return null; }
        public void appletResize( int width, int height ) { }
    } );
    m_frame = new Frame( "Sim18" );
    // Without a layout manager the reshape below holds, and angleX, massX and the row 257 used for
    // dragging all assume this 480 by 300 placement.
    m_frame.setLayout( null );
    m_frame.add( m_applet );
    m_applet.reshape( 0, 0, 480, 300 );
    m_frame.resize( 480, 300 );
    m_frame.show();
    m_applet.init();
    ((Thread)get( "m_loadData" )).join();
    m_applet.start();
}

@After
public void close() throws Exception
{
    // Done on the event thread so it cannot interleave with a paint that click queued there.
    EventQueue.invokeAndWait( () -> { m_applet.destroy(); m_frame.dispose(); } );
}

/**
 * Primitive fields come back boxed, so assertEquals( 0.0, get( ... ) ) compares Double objects
 * with equals, where -0.0 would not match 0.0.
 */
private Object get( String name ) throws Exception
{
    Field f = Sim18.class.getDeclaredField( name );
    f.setAccessible( true );
    return f.get( m_applet );
}

private double degrees( String name ) throws Exception
{
    // Names starting with m_sd must be Slider fields and everything else a double field; both hold
    // radians, since 20 degrees is what the tests expect back.
    return Math.toDegrees( name.startsWith( "m_sd" ) ? ((Slider)get( name )).getAbsolutPosition() : (double)get( name ) );
}

// x of the angle knob at that angle, and of the mass knob at that mass
private static int angleX( int deg )
{
    // Integer math over the slider's 20 degree span: angleX( 21 ) is 10 + 149 / 20, which is 17,
    // and angleX( 40 ) is 159.
    return 10 + 149 * (deg - 20) / 20;
}

private static int massX( double mass )
{
    // Mass runs in 19 tenth-steps from 0.1; rounding keeps floating error in (mass - 0.1) * 10
    // from losing a step. massX( 0.4 ) is 178 + 447 / 19, which is 201, and massX( 1.1 ) is 178 +
    // 1490 / 19, which is 256.
    return 178 + 149 * (int)Math.round( (mass - 0.1) * 10 ) / 19;
}

private void drag( int x1, int x2 )
{
    // Runs on the test thread with a null Event; the press has to land on a knob for the drag and
    // release to move it.
    m_applet.mouseDown( null, x1, 257 );
    m_applet.mouseDrag( null, x2, 257 );
    m_applet.mouseUp( null, x2, 257 );
}

// On the event thread, as the host delivers it, with the paint that follows.
private void click( String button ) throws Exception
{
    final zImageButton b = (zImageButton)get( button );
    // (1, 1) lies inside the button, so the press and release count as a click; the update
    // straight after is the paint the tests rely on.
    EventQueue.invokeAndWait( () -> { b.mouseDown( null, 1, 1 ); b.mouseUp( null, 1, 1 ); m_applet.update( m_applet.getGraphics() ); } );
}

private void runToEnd() throws Exception
{
    // Dragging far past the line's end clamps the knob at 40 degrees, the steepest angle. The
    // polling below gives the run about ten seconds.
    drag( angleX( 20 ), 400 );
    assertNotNull( "the run starts the timer", get( "timer" ) );
    for( int i = 0; i < 200 && get( "timer" ) != null; i++ )
        Thread.sleep( 50 );
    assertNull( "the run ends and paint stops the timer", get( "timer" ) );
}

private int tracePixels() throws Exception
{
    // Counts pixels whose RGB is 0, with alpha masked off; the tests take any such pixel in
    // graphBuffer as trace.
    BufferedImage img = (BufferedImage)get( "graphBuffer" );
    int n = 0;
    for( int x = 0; x < img.getWidth(); x++ )
        for( int y = 0; y < img.getHeight(); y++ )
            if( (img.getRGB( x, y ) & 0xffffff) == 0 )
                n++;
    return n;
}

private void assertSlidersEnabled( boolean enabled ) throws Exception
{
    assertEquals( enabled, ((Slider)get( "m_sdMass" )).isEnabled() );
    assertEquals( enabled, ((Slider)get( "m_sdAngle" )).isEnabled() );
}

@Test
public void loadsMediaButtonsAndStartValues() throws Exception
{
    start( null );
    assertEquals( new Color( 0xe8e4d8 ), m_applet.getBackground() );
    assertEquals( 480, ((Image)get( "m_bgImage" )).getWidth( null ) );
    assertTrue( ((Image)get( "m_sliderImage" )).getWidth( null ) > 0 );
    assertEquals( new Rectangle( 205, 268, 60, 20 ), ((zImageButton)get( "m_Init" )).bounds() );
    assertEquals( new Rectangle( 370, 238, 60, 20 ), ((zImageButton)get( "m_cleartrace" )).bounds() );
    assertSame( m_applet, ((zImageButton)get( "m_Init" )).getParent() );
    assertSame( m_applet, ((zImageButton)get( "m_cleartrace" )).getParent() );
    assertNotNull( get( "backBuffer" ) );
    assertEquals( 0.4, ((Slider)get( "m_sdMass" )).getAbsolutPosition(), 1e-9 );
    assertEquals( 20, degrees( "m_sdAngle" ), 1e-9 );
    assertEquals( 20, degrees( "m_angle" ), 1e-9 );
}

@Test
public void unreadableBackgroundIsPassedOver() throws Exception
{
    start( "not-a-colour" );
    assertNull( get( "m_stringColor" ) );
    assertNotNull( get( "backBuffer" ) );
}

@Test
public void angleMovesInDegreesAndBlockRestsUntilFrictionIsOvercome() throws Exception
{
    start( null );
    // A drag to the left of the line clamps at its 20 degree end, so the angle must not change.
    drag( angleX( 20 ), -100 );
    assertEquals( 20, degrees( "m_angle" ), 1e-9 );
    double stFric = (double)get( "m_stFric" );
    // Each drag starts from where the previous one left the knob. The block must start exactly
    // when tan( angle ) first exceeds m_stFric: with a friction of 0.5, tan 26 degrees is about
    // 0.488 and tan 27 degrees about 0.510, so it would slide at 27.
    for( int deg = 21; deg <= 40; deg++ )
    {
        drag( angleX( deg - 1 ), angleX( deg ) );
        assertEquals( deg, degrees( "m_angle" ), 1e-9 );
        boolean slides = Math.tan( Math.toRadians( deg ) ) > stFric;
        assertEquals( "at " + deg + " degrees, friction " + stFric, slides, get( "m_isRun" ) );
        if( slides )
            return;
        // Below that angle there must be no movement and no timer running.
        assertEquals( 0.0, get( "m_objOffset" ) );
        assertNull( get( "timer" ) );
    }
    fail( "the block never slid" );
}

@Test
public void runSlidesWithKineticFrictionAndEndsPastTheLimit() throws Exception
{
    start( null );
    runToEnd();
    assertEquals( 40, degrees( "m_angle" ), 1e-9 );
    // Acceleration is 9.8 * (sin 40 - 0.2 cos 40), about 9.8 * (0.643 - 0.153), which is 4.80. The
    // offset must equal a t squared over 2 at the stopping time, which means the block started
    // from rest.
    double a = 9.8 * (Math.sin( Math.toRadians( 40 ) ) - 0.2 * Math.cos( Math.toRadians( 40 ) ));
    double t = (double)get( "m_currTime" );
    assertEquals( a, (double)get( "m_currAcl" ), 1e-9 );
    assertEquals( a * t * t / 2, (double)get( "m_objOffset" ), 1e-9 );
    assertTrue( (double)get( "m_objOffset" ) >= 2.2 );
    assertEquals( false, get( "m_isRun" ) );
    assertTrue( tracePixels() > 0 );
    // The sliders stay locked after the run ends; only Init unlocks them again.
    assertSlidersEnabled( false );
}

@Test
public void massMovesInTenthsAndSizesTheBlock() throws Exception
{
    start( null );
    assertEquals( 25, ((Rectangle)get( "m_objRect" )).width );
    drag( massX( 0.4 ), massX( 1.1 ) );
    assertEquals( 1.1, (double)get( "m_mass" ), 1e-9 );
    // The block's width follows the mass: 25 at 0.4 and 30 at 1.1.
    assertEquals( 30, ((Rectangle)get( "m_objRect" )).width );
}

@Test
public void initAfterRunResetsTheBlockAndSliders() throws Exception
{
    start( null );
    runToEnd();
    click( "m_Init" );
    assertSlidersEnabled( true );
    assertEquals( 0.0, get( "m_currTime" ) );
    assertEquals( 0.0, get( "m_objOffset" ) );
    assertEquals( 0.0, get( "m_currVel" ) );
    assertEquals( 20, degrees( "m_angle" ), 1e-9 );
    assertEquals( 20, degrees( "m_sdAngle" ), 1e-9 );
}

@Test
public void initDuringRunLeavesSlidersEnabledAndBlockAtRest() throws Exception
{
    start( null );
    drag( angleX( 20 ), 400 );
    // Waits up to about a second for the timer to move m_currTime off zero, so that Init lands in
    // the middle of a run.
    for( int i = 0; i < 100 && (double)get( "m_currTime" ) == 0.0; i++ )
        Thread.sleep( 10 );
    click( "m_Init" );
    assertSlidersEnabled( true );
    assertEquals( 20, degrees( "m_angle" ), 1e-9 );
    assertEquals( false, get( "m_isRun" ) );
    assertEquals( 0.0, get( "m_objOffset" ) );
}

@Test
public void clearWipesTheTrace() throws Exception
{
    start( null );
    runToEnd();
    assertTrue( tracePixels() > 0 );
    click( "m_cleartrace" );
    assertEquals( 0, tracePixels() );
}

@Test
public void handCursorOverKnobsAndButtons() throws Exception
{
    start( null );
    // The angle knob at 20 degrees sits at x 10 on the slider row.
    m_applet.mouseMove( null, angleX( 20 ), 257 );
    assertEquals( Frame.HAND_CURSOR, m_frame.getCursorType() );
    m_applet.mouseMove( null, 100, 100 );
    assertEquals( Frame.DEFAULT_CURSOR, m_frame.getCursorType() );
    m_applet.mouseMove( null, massX( 0.4 ), 257 );
    assertEquals( Frame.HAND_CURSOR, m_frame.getCursorType() );
    m_applet.mouseMove( null, 100, 100 );
    // a move over a button goes on to the applet, in its coordinates
    zImageButton b = (zImageButton)get( "m_Init" );
    b.postEvent( new Event( b, 0, Event.MOUSE_MOVE, 5, 5, 0, 0 ) );
    assertEquals( Frame.HAND_CURSOR, m_frame.getCursorType() );
}
}
