/*
 * Builds small inputs in the test itself: a two-entry table in a temporary file, a three-pixel
 * image, and names looked up beside the applet's class, one present and two that cannot be loaded.
 */
import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
* The rules under Hurr's jobs: the colour table, the transparency and the
* lookup of shipped files.
*/
public class PartsTest
{
  @Test
  public void tableGivesTheIndexOfItsColoursOnly() throws Exception
  {
    File f = File.createTempFile( "table", ".et" );
    f.deleteOnExit();
    FileWriter w = new FileWriter( f );
    // The values 10, 20 and 30 become the key 0x0A141E, and the blank line is skipped by the
    // constructor's empty-line check.
    w.write( "5 10 20 30\n\n7 255 0 0\n" );
    w.close();
    EnhancementTable table = new EnhancementTable( f.toURI().toURL() );
    assertEquals( 5, table.getIndex( 0xFF0A141E ) );
    // Only the low 24 bits are looked up, so alpha 0x00 or 0xFF gives the same index; 0x0A141F
    // differs in blue and gives -1.
    assertEquals( 5, table.getIndex( 0x000A141E ) );
    assertEquals( 7, table.getIndex( 0xFFFF0000 ) );
    assertEquals( -1, table.getIndex( 0xFF0A141F ) );
  }

  @Test
  public void pixelsAtTheThresholdDropOutAndOthersGetTheOpacity() throws Exception
  {
    BufferedImage img = new BufferedImage( 3, 1, BufferedImage.TYPE_INT_ARGB );
    img.setRGB( 0, 0, 0xFF373700 );
    img.setRGB( 1, 0, 0xFF003800 );
    img.setRGB( 2, 0, 0xFFFFFFFF );
    // With threshold 55, pixel 0's brightest channel is 0x37, that is 55, so it drops to 0; pixel
    // 1's is 0x38, that is 56, so it keeps its colour with alpha 255*50/100 = 127, or 0x7F.
    Image out = new TransparentImage( new Canvas(), img, 50, 55 ).getImage();
    int[] px = new int[3];
    new PixelGrabber( out, 0, 0, 3, 1, px, 0, 3 ).grabPixels();
    assertEquals( 0, px[0] >>> 24 );
    assertEquals( 0x7F003800, px[1] );
    assertEquals( 0x7FFFFFFF, px[2] );
  }

  @Test
  public void filesThatCannotBeHadAreNamed() throws Exception
  {
    GetImageFile gif = new GetImageFile( new Hurr() );
    assertNotNull( gif.getImage( "bubble.gif" ) );
    for( String name : new String[] { "nothere.gif", "HURRBASE.ET" } )
    {
      try
      {
        // Whichever step fails, the message carries the name: getFile's FileNotFoundException uses
        // the name as its message, and getImage's IOException appends it.
        gif.getImage( name );
        fail( name + " loaded" );
      } catch (Exception e) {
        assertTrue( e.getMessage(), e.getMessage().contains( name ) );
      }
    }
  }

} // PartsTest
