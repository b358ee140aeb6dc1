import java.awt.Component;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
*
* TransparentImage - a copy of an image made partly transparent.  The
*                    pixels kept get the given opacity in percent; a
*                    pixel whose brightest of red, green and blue is at
*                    or below the threshold drops out altogether.
*/

public class TransparentImage
{
  Image image;

  public TransparentImage( Component comp, Image img, int opacity, int threshold ) throws InterruptedException
  {
    int w = img.getWidth( null );
    int h = img.getHeight( null );
    int[] pixels = new int[w*h];
    PixelGrabber pg = new PixelGrabber( img, 0, 0, w, h, pixels, 0, w );
    pg.grabPixels();

    for( int i=pixels.length; --i>=0; )
    {
      int p = pixels[i];
      int bright = Math.max( (p >> 16) & 0xFF, Math.max( (p >> 8) & 0xFF, p & 0xFF ) );
      if( bright <= threshold ) pixels[i] = 0;
      else pixels[i] = ((p >>> 24) * opacity / 100) << 24 | (p & 0xFFFFFF);
    }
    image = comp.createImage( new MemoryImageSource( w, h, pixels, 0, w ) );
  }

  public Image getImage()
  {
    return image;
  }

} // TransparentImage
