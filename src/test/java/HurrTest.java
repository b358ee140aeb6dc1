/*
 * Each test builds its own applet through start and reads Hurr's fields directly to check the
 * outcome. The hurr and frame fields hold only the latest applet. A test that calls start a second
 * time therefore calls tearDown first; otherwise the earlier applet's animation thread and frame
 * would stay open. Tests that step the storm by hand first call quietThread, so that the animation
 * thread's nextStep calls do not mix with their own.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/**
* One test a job of Hurr, driven as its host drives it: parameters through an
* AppletStub, init, then key and mouse events, nextStep and paint.
*/
public class HurrTest
{
  Frame frame;
  Hurr hurr;

  //the host's part: parameters in pairs, a frame that gives the applet its peer
  Hurr start( String... params )
  {
    final Map<String, String> map = new HashMap<String, String>();
    // Parameters come as name, value pairs; an odd count reads past the end of the array and
    // throws.
    for( int i=0; i<params.length; i+=2 ) map.put( params[i], params[i+1] );
    hurr = new Hurr();
    hurr.setStub( new AppletStub()
    {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return Hurr.class.getResource( "/" ); }
      public URL getCodeBase() { return Hurr.class.getResource( "/" ); }
      public String getParameter( String name ) { return map.get( name ); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize( int w, int h ) { }
    } );
    frame = new Frame();
    frame.add( hurr );
    // The 640 by 480 size matches the maps, whose 640*480 entries the first test checks one by
    // one.
    hurr.setSize( 640, 480 );
    frame.pack();
    // Invisible, so that only the test's own paint calls move the storm.
    hurr.setVisible( false );
    hurr.init();
    return hurr;
  }

  @After
  public void tearDown()
  {
    if( hurr != null ) hurr.stop();
    if( frame != null ) frame.dispose();
  }

  void paint( int times )
  {
    for( int i=0; i<times; i++ )
    {
      // Each pass paints onto a fresh offscreen image of the applet's size, so paint runs although
      // the applet is never shown.
      Image img = hurr.createImage( 640, 480 );
      hurr.paint( img.getGraphics() );
    }
  }

  void key( int code )
  {
    hurr.keyPressed( new KeyEvent( hurr, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED ) );
  }

  MouseEvent mouse( int id, int x, int y )
  {
    return new MouseEvent( hurr, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1 );
  }

  void drag( int x, int y )
  {
    // The press lands on the storm's current position, truncated to whole pixels, so that it grabs
    // the storm before the drag moves it to x, y.
    hurr.mousePressed( mouse( MouseEvent.MOUSE_PRESSED, (int)hurr.xHurr, (int)hurr.yHurr ) );
    hurr.mouseDragged( mouse( MouseEvent.MOUSE_DRAGGED, x, y ) );
    hurr.mouseReleased( mouse( MouseEvent.MOUSE_RELEASED, x, y ) );
  }

  void quietThread() throws InterruptedException
  {
    // Stopping and then joining, with at most two seconds of wait, keeps the animation thread from
    // calling nextStep while a test steps the storm by hand.
    hurr.stop();
    hurr.animThread.join( 2000 );
  }

  @Test
  public void startLoadsEverythingAndPaints()
  {
    // Every pixel of the four seasonal maps must hold an index from 1 to 149, so none is missing
    // or out of range.
    start();
    for( int k=0; k<4; k++ )
      for( int i=0; i<640*480; i++ )
        assertTrue( "sea without temperature in map " + k, hurr.hurrtemps[k][i] >= 1 && hurr.hurrtemps[k][i] <= 149 );
    assertNotNull( hurr.bubbleImage );
    assertNotNull( hurr.hurricane[5][3] );
    // Exactly one listener of each kind shows that init registers the applet only once.
    assertEquals( 1, hurr.getMouseListeners().length );
    assertEquals( 1, hurr.getMouseMotionListeners().length );
    assertEquals( 1, hurr.getKeyListeners().length );
    assertTrue( hurr.animThread.isAlive() );
    paint( 1 );
  }

  @Test
  public void animationCyclesFramesAndDriftsOnTheWinds() throws Exception
  {
    start( "auto_move", "true" );
    Set<Integer> frames = new HashSet<Integer>();
    // AnimIt steps every 200 ms through frames 0 to 3, so all four should turn up well within the
    // three seconds this loop allows.
    for( int i=0; i<300 && frames.size() < 4; i++ )
    {
      frames.add( hurr.hurrIndex );
      Thread.sleep( 10 );
    }
    assertEquals( 4, frames.size() );
    quietThread();

    double x = hurr.xHurr, y = hurr.yHurr;
    // With the thread stopped, the storm moves only once paint has run after this nextStep, and
    // hurrIndex then shows the frame passed in.
    hurr.nextStep( 2 );
    paint( 1 );
    assertEquals( 2, hurr.hurrIndex );
    assertTrue( x != hurr.xHurr || y != hurr.yHurr );
    // One step per nextStep: another paint leaves the storm where it is.
    x = hurr.xHurr; y = hurr.yHurr;
    paint( 1 );
    assertEquals( x, hurr.xHurr, 0.0 );
    assertEquals( y, hurr.yHurr, 0.0 );

    // Drifting far off restarts at the reset position.
    hurr.xHurr = 850;
    // An x of 850 lies beyond the 640 pixel width, and the step sends the storm back to 540, 345,
    // the same place that reset uses.
    hurr.nextStep( 0 );
    paint( 1 );
    assertEquals( 540, hurr.xHurr, 0.0 );
    assertEquals( 345, hurr.yHurr, 0.0 );
  }

  @Test
  public void keyMSwitchesToAutomaticOnlyWhenAllowed() throws Exception
  {
    start();
    quietThread();
    // By default the storm is moved by hand, so a step leaves it at 540 until M turns on automatic
    // drift.
    hurr.nextStep( 0 );
    paint( 1 );
    assertEquals( 540, hurr.xHurr, 0.0 );
    key( KeyEvent.VK_M );
    hurr.nextStep( 1 );
    paint( 1 );
    assertTrue( hurr.xHurr != 540 );
    tearDown();

    // With auto_move set to no, M cannot leave manual mode.
    start( "auto_move", "no" );
    key( KeyEvent.VK_M );
    assertTrue( hurr.isManual );
  }

  @Test
  public void draggedStormFollowsPointerAndWater()
  {
    start();
    // A drag past the corner is clamped to 639, 479, the last pixel of the 640 by 480 area.
    drag( 700, 600 );
    assertEquals( 639, hurr.xHurr, 0.0 );
    assertEquals( 479, hurr.yHurr, 0.0 );

    // Fall is warm in the south: the storm grows to category 4.
    drag( 320, 470 );
    // The category changes only over many paints, so a hundred are run before it is checked.
    paint( 100 );
    assertEquals( 4, hurr.cat );
    assertTrue( hurr.sizeHurr > 1.0 );

    // The cold north brings it back to "L".
    drag( 320, 10 );
    paint( 200 );
    assertEquals( 0, hurr.cat );
    assertEquals( 0.3, hurr.sizeHurr, 0.01 );

    // The warmest water aims past 6, but the storm tops out at 5.
    Arrays.fill( hurr.hurrtemps[3], 149 );
    // Map 3 belongs to fall, the season in use, and 149 is the highest index that the first test
    // allows.
    paint( 100 );
    assertEquals( 5, hurr.cat );
  }

  @Test
  public void draggedHighBendsWindsAndPushesStormOut()
  {
    start();
    // The winds bend around the high from the start.
    assertFalse( Arrays.equals( hurr.ucomp[3], hurr.dx ) );
    double[] atStart = hurr.dx.clone();
    // The press at 470, 325 takes the high rather than the storm, which stays at 540.
    hurr.mousePressed( mouse( MouseEvent.MOUSE_PRESSED, 470, 325 ) );
    hurr.mouseDragged( mouse( MouseEvent.MOUSE_DRAGGED, 200, 300 ) );
    hurr.mouseReleased( mouse( MouseEvent.MOUSE_RELEASED, 200, 300 ) );
    assertEquals( 200, hurr.xHi );
    assertEquals( 300, hurr.yHi );
    assertEquals( 540, hurr.xHurr, 0.0 );
    int near = 0, far = 0;
    for( int i=0; i<hurr.xloc.length; i++ )
    {
      double r = Math.hypot( hurr.xloc[i] - 200, hurr.yloc[i] - 300 );
      boolean same = hurr.dx[i] == hurr.ucomp[3][i] && hurr.dy[i] == hurr.vcomp[3][i];
      // Points in the band between R - 1 and R are checked neither way, so a wind change right at
      // the edge does not fail the test.
      if( r < hurr.R - 1 && !same ) near++;
      if( r > hurr.R && same ) far++;
      if( r > hurr.R && !same ) fail( "wind changed outside the high at " + i );
    }
    // Both counts must be positive, so the loop really saw points both inside and outside the
    // high.
    assertTrue( near > 0 && far > 0 );

    drag( 210, 300 );
    paint( 1 );
    // The storm, dropped 10 pixels from the high's centre, must end up exactly R - 25 from it.
    assertEquals( hurr.R - 25, Math.hypot( hurr.xHurr - 200, hurr.yHurr - 300 ), 1e-6 );

    // Reset brings the high back, and its winds with it.
    key( KeyEvent.VK_R );
    assertEquals( 370, hurr.xHi );
    assertArrayEquals( atStart, hurr.dx, 0.0 );
    tearDown();

    start( "show_high", "false" );
    // With the high hidden, the press at 10, 10 leaves xHi at 0, yet the drag still moves the
    // storm to the pointer.
    hurr.mousePressed( mouse( MouseEvent.MOUSE_PRESSED, 10, 10 ) );
    hurr.mouseDragged( mouse( MouseEvent.MOUSE_DRAGGED, 60, 60 ) );
    assertEquals( 0, hurr.xHi );
    assertEquals( 60, hurr.xHurr, 0.0 );
  }

  @Test
  public void temperatureReadoutFollowsKeysAndParameters()
  {
    start();
    // T cycles through three states: shown in Fahrenheit, hidden, then shown in Celsius.
    key( KeyEvent.VK_T );
    assertTrue( hurr.showTemp );
    assertFalse( hurr.tempUnitC );
    key( KeyEvent.VK_T );
    assertFalse( hurr.showTemp );
    key( KeyEvent.VK_T );
    assertTrue( hurr.tempUnitC );

    // Fall's map: about 21 C in the middle, warmer in the south.
    drag( 100, 240 );
    paint( 1 );
    assertEquals( 21.0, hurr.temperature, 0.5 );
    drag( 320, 470 );
    paint( 1 );
    assertTrue( hurr.temperature > 31.0 );
    tearDown();

    // T does not hide a readout that show_sst turns on; with show_sst false, T does not show it.
    start( "show_sst", "true", "sst_unit", "f" );
    assertTrue( hurr.showTemp );
    assertFalse( hurr.tempUnitC );
    key( KeyEvent.VK_T );
    assertTrue( hurr.showTemp );
    tearDown();

    start( "show_sst", "false" );
    key( KeyEvent.VK_T );
    assertFalse( hurr.showTemp );
  }

  @Test
  public void seasonsStepWithTheirOwnWinds()
  {
    start();
    assertEquals( 3, hurr.season );
    // The wind components are divided by 7, as -5.79/7 for the first fall vector; S moves season 3
    // on to 0, wrapping round.
    assertEquals( -5.79/7.0, hurr.dx[0], 1e-12 );
    key( KeyEvent.VK_S );
    assertEquals( 0, hurr.season );
    assertEquals( -5.20/7.0, hurr.dx[0], 1e-12 );
    assertEquals( 0.50/7.0, hurr.dy[0], 1e-12 );
    // In the default key mode, a click at 550, 15 leaves the season alone.
    hurr.mousePressed( mouse( MouseEvent.MOUSE_PRESSED, 550, 15 ) );
    assertEquals( 0, hurr.season );
    tearDown();

    // With change_season set to click, S is ignored and the click at 550, 15 steps summer, 2, on
    // to fall, 3.
    start( "change_season", "click", "starting_season", "summer" );
    assertEquals( 2, hurr.season );
    assertEquals( -4.91/7.0, hurr.dx[0], 1e-12 );
    key( KeyEvent.VK_S );
    assertEquals( 2, hurr.season );
    hurr.mousePressed( mouse( MouseEvent.MOUSE_PRESSED, 550, 15 ) );
    assertEquals( 3, hurr.season );
    assertEquals( -5.79/7.0, hurr.dx[0], 1e-12 );
  }

  @Test
  public void keyWTogglesWindArrows()
  {
    start();
    key( KeyEvent.VK_W );
    assertTrue( hurr.showWinds );
    paint( 1 );
    key( KeyEvent.VK_W );
    assertFalse( hurr.showWinds );
  }

  @Test
  public void resetByKeyAndButton()
  {
    start();
    key( KeyEvent.VK_4 );
    drag( 100, 400 );
    key( KeyEvent.VK_R );
    assertEquals( 540, hurr.xHurr, 0.0 );
    assertEquals( 345, hurr.yHurr, 0.0 );
    assertEquals( 0, hurr.cat );

    paint( 1 );
    drag( 100, 400 );
    // The click at 30, 25 resets the storm like R; with show_reset false it is ignored and the
    // storm stays at 100.
    hurr.mousePressed( mouse( MouseEvent.MOUSE_PRESSED, 30, 25 ) );
    assertEquals( 540, hurr.xHurr, 0.0 );
    tearDown();

    start( "show_reset", "false" );
    paint( 1 );
    drag( 100, 400 );
    hurr.mousePressed( mouse( MouseEvent.MOUSE_PRESSED, 30, 25 ) );
    assertEquals( 100, hurr.xHurr, 0.0 );
  }

  @Test
  public void digitKeysSetTheCategory()
  {
    start();
    key( KeyEvent.VK_4 );
    paint( 1 );
    assertEquals( 4, hurr.cat );
    tearDown();

    // With toggle_category false the digit keys do nothing, so the category stays 0.
    start( "toggle_category", "false" );
    key( KeyEvent.VK_4 );
    paint( 1 );
    assertEquals( 0, hurr.cat );
  }

  String printedByPaint()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Output is captured with autoflush and restored in finally, so a failing paint cannot leave
    // System.out redirected for later tests.
    System.setOut( new PrintStream( buf, true ) );
    try
    {
      paint( 1 );
    } finally {
      System.setOut( out );
    }
    return buf.toString();
  }

  @Test
  public void debugLinesFollowParameterAndKeyD()
  {
    // With enable_debug true every paint prints; with toggle it stays silent until D; with no
    // parameter D does nothing.
    start( "enable_debug", "true" );
    assertTrue( printedByPaint().contains( "####  cat = " ) );
    tearDown();

    start( "enable_debug", "toggle" );
    assertEquals( "", printedByPaint() );
    key( KeyEvent.VK_D );
    assertTrue( printedByPaint().contains( "####  cat = " ) );
    tearDown();

    start();
    key( KeyEvent.VK_D );
    assertEquals( "", printedByPaint() );
  }

  @Test
  public void stopEndsTheAnimationThread() throws Exception
  {
    start();
    assertTrue( hurr.animThread.isAlive() );
    hurr.stop();
    // The join waits at most two seconds, so a thread that never ends fails the test instead of
    // hanging it.
    hurr.animThread.join( 2000 );
    assertFalse( hurr.animThread.isAlive() );
  }

} // HurrTest
