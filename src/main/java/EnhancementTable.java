import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
*
* EnhancementTable - the colour table of the temperature maps.  Each
*                    line of the file holds an entry as "index red green
*                    blue", in decimal; a map pixel of that colour stands
*                    for that index.
*/

public class EnhancementTable
{
  //colors holds the index of each red-green-blue value
  HashMap<Integer, Integer> colors = new HashMap<Integer, Integer>();

  public EnhancementTable( URL url ) throws IOException
  {
    BufferedReader in = new BufferedReader( new InputStreamReader( url.openStream(), "US-ASCII" ) );
    try
    {
      String line;
      while( (line = in.readLine()) != null )
      {
        StringTokenizer st = new StringTokenizer( line );
        if( !st.hasMoreTokens() ) continue;
        int index = Integer.parseInt( st.nextToken() );
        int red   = Integer.parseInt( st.nextToken() );
        int green = Integer.parseInt( st.nextToken() );
        int blue  = Integer.parseInt( st.nextToken() );
        colors.put( (red << 16) | (green << 8) | blue, index );
      }
    } finally {
      in.close();
    }
  }

  //the index of an ARGB pixel's colour, or -1 where the table lacks it
  public int getIndex( int pixel )
  {
    Integer index = colors.get( pixel & 0xFFFFFF );
    if( index == null ) return -1;
    return index;
  }

} // EnhancementTable
