import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
*
* GetImageFile - finds the files shipped with the applet.  They lie
*                beside its class, in its jar, so the same lookup works
*                in any host.
*/

public class GetImageFile
{
  Applet applet;

  public GetImageFile( Applet applet )
  {
    this.applet = applet;
  }

  //the address of a shipped file; a missing file throws, naming it
  public URL getFile( String name ) throws FileNotFoundException
  {
    URL url = applet.getClass().getResource( name );
    if( url == null ) throw new FileNotFoundException( name );
    return url;
  }

  //a shipped image, loaded in full so that its pixels can be read at once
  public Image getImage( String name ) throws IOException, InterruptedException
  {
    Image img = applet.getToolkit().createImage( getFile( name ) );
    MediaTracker tracker = new MediaTracker( applet );
    tracker.addImage( img, 0 );
    tracker.waitForID( 0 );
    if( tracker.isErrorID( 0 ) ) throw new IOException( "Cannot load image " + name );
    return img;
  }

} // GetImageFile
