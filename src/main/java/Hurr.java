import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.PixelGrabber;
import java.util.Random;

/**
*
* Hurr - Interactive visualization of a hurricane.  The hurricane can be
*        dragged and will move in a direction and at a speed
*        appropriate to the surrounding wind patterns.
*        The hurricane category is displayed and changes based
*        on the temperature of the water.  This temperature is
*        indicated by the color of the seasonal background image.
*/

public class Hurr extends Applet implements MouseListener,
                                            MouseMotionListener,
                                            ActionListener,
                                            AdjustmentListener,
                                            KeyListener
{
  //arrays and components
  //bubbleImage is the image drawn around the high
  //hurrback are arrays of applet background images
  //hurrtemps is what hurrback gets changed to - temperatures corresponding
  //to each pixel hurrback
  Image bubbleImage;
  Image[] hurrback;
  int[][] hurrtemps;
  int season = 0;
  int showSeasonCount= 20;

  Random      rand;
  AnimIt      animThread;

  // position, category, and characteristics of hurricane
  double xHurr, yHurr;
  int hurrIndex;
  int xHi, yHi;
  boolean isDraggingHi = false;
  boolean isDraggingLo = false;
  int hurrWidth= 320, hurrHeight= 240;
  int cat= 0;
  double category = 0.0;
  double dcat = 0.0;
  double sizeHurr;
  //hurricane images for each category and animation frame
  Image[][] hurricane; 
  String[] catnames = { "-as.gif", "-bs.gif", "-cs.gif", "-ds.gif" };

  // Font stuff
  Font  labelFont, hiFont, loFont, tFont;
  FontMetrics fm;

  //debug indicates whether to print other information to the console
  //isManual says whether manual or automatic movement is enabled
  //automove is set by the animation thread to request one automatic step
  boolean debug = false;
  boolean isManual = true;
  boolean automove = false;
  //toggleManual is whether the option to switch back and forth between
  //manual and scripted movement is enabled
  //showTemp says whether to show the temperature value calculated from
  //the underlying sea surface temperature enhancement table
  //tempUnitC says whether to use degrees Celsius.
  //toggleTemp is whether the option to show and remove the sea surface
  //temperature is enabled
  //showHigh say whether to show the high pressure disturbance
  boolean toggleManual = true;
  boolean showTemp     = false;
  boolean tempUnitC    = true;
  boolean toggleTemp   = true;
  boolean showHigh     = true; 
 
  //showReset says whether to show the reset button
  //heightReset and widthReset are parameters for the
  //size of the reset button
  //sReset is the label for the reset button
  boolean showReset = true; 
  int heightReset = 0, widthReset = 0;
  String sReset = "Reset";

  //enableDebug says whether the debugging option is turned on
  //toggleSeason is whether the option to switch between seasons
  //with the keyboard is turned on
  //clickSeason is whether the option to switch between seasons by
  //clicking the mouse is enabled
  boolean enableDebug = false;
  boolean toggleSeason = true;
  boolean clickSeason = true; 

  //showWinds is whether to show the wind vectors
  //toggleCategory is whether to toggle categories with the keyboard
  boolean showWinds = false;
  boolean toggleCategory = true;
  boolean okayToDrag = true; 

  double temperature = 0.0;
  final double hurrScale = 10.0;
  //xloc and yloc are the locations of the wind grid points
  //dx and dy are the drift of the hurricane for each grid point
  //ucomp and vcomp are the wind speeds for each grid point
  //for each season
  double[] xloc, yloc, dx, dy;
  double[][] ucomp, vcomp;

  boolean doingSeasons= true;

  //R is the radius of the impact of the focal high and R2 its square
  //WSCALE is a magnification for the effects of the high
  final double R = 175., R2 = R * R, WSCALE = 3.0;

  String[] seaname = { "Winter", "Spring", "Summer", "Fall" };
  //these are december, march, june, and september
  String[] hurrbase = {"images/big-hurrbase-dec.gif","images/big-hurrbase-mar.gif","images/big-hurrbase-june.gif","images/big-hurrbase-sept.gif"};

  public void init()
  {
    rand = new Random();

    makeWinds();   // create wind field

    //reset hurricane wind field parameters to default setting
    reset();   

    //font sizes for labels
    labelFont = new Font( "sans",      Font.BOLD, 22 );
    hiFont    = new Font( "serif",     Font.BOLD, 50 );
    loFont    = new Font( "serif",     Font.BOLD, 30 );
    tFont    = new Font( "sansserif",  Font.BOLD, 16 );
    fm = getFontMetrics( labelFont );

    hurrback  = new Image[4];
    hurrtemps = new int[4][];

        //get parameters from the webpage
      String show_sst = getParameter("show_sst");
      String sst_unit = getParameter("sst_unit"); //default is c
      if(sst_unit== null) sst_unit= "c";

      //set up what to do with the SST
      //default is toggle
      //possibilities are toggle, true, or false
      //true and false can be used in conjunction
      //with sst_unit
      if(show_sst== null)
        {
         showTemp= false;
         toggleTemp= true;
        } 
      else if(show_sst.equalsIgnoreCase("toggle"))
        {
           showTemp = false;
           toggleTemp= true;
        }
      else if(show_sst.equalsIgnoreCase("true"))
        {  
           showTemp= true;
           toggleTemp= false;
           // sst_unit takes effect only when show_sst is "true". An unrecognized show_sst value
           // keeps the defaults set above.
           if(sst_unit.equalsIgnoreCase("c")) tempUnitC= true;
           else tempUnitC= false;
        }
      else if(show_sst.equalsIgnoreCase("false"))
        {
           showTemp= false;
           toggleTemp= false;
        }
     
      //set up automatic movement
      //default is manual movement with the
      //toggle between automatic and manual
      //enabled
      String auto_move= getParameter("auto_move");
      if(auto_move== null)
        {
         toggleManual= true;
         isManual= true;
         automove= false;
        }
      else if(auto_move.equalsIgnoreCase("toggle"))
        {
         toggleManual= true;
         isManual= true;
         automove= false;
        }
      else if(auto_move.equalsIgnoreCase("true"))
        {
         toggleManual= false;
         isManual= false;
         automove= true;
        }
      else
        {
         toggleManual= false;
         isManual= true;
         automove= false;
        }

     //show focal high for the center of the low ["big bubble"]
     //default is yes
     String show_high= getParameter("show_high");
     if(show_high== null) showHigh= true;
     else if(show_high.equalsIgnoreCase("true")) showHigh= true;
     else showHigh= false;


     //show reset button
     //default is yes
     String show_reset= getParameter("show_reset");
     if(show_reset== null) showReset= true;
     else if(show_reset.equalsIgnoreCase("true")) showReset= true;
     else showReset= false;
 
     //allow the user to change seasons
     //by clicking or using a toggle or not at all
     //(for example, if you only wanted one
     //season to go with a lesson)
     String change_season= getParameter("change_season");
     String starting_season= getParameter("starting_season");

     // Default is Fall. An unrecognized name leaves season at 0 (Winter).
     if(starting_season== null) season= 3;
     else
     {
      if(starting_season.equalsIgnoreCase("winter")) season= 0;
      else if(starting_season.equalsIgnoreCase("spring")) season= 1;
      else if(starting_season.equalsIgnoreCase("summer")) season= 2;
      else if(starting_season.equalsIgnoreCase("fall")) season= 3;
      }


     if(change_season== null)
       {
        // By default seasons change only with the S key; the clickSeason field default is
        // overridden.
        toggleSeason= true;
        clickSeason= false;
       }
     else if(change_season.equalsIgnoreCase("click"))
        {
         toggleSeason= false;
         clickSeason= true;
        }
     else if(change_season.equalsIgnoreCase("toggle"))
        {
         toggleSeason= true;
         clickSeason= false;
        }
     else
        {
         toggleSeason= false;
         clickSeason= false;
        }
     
     //give the option to print values to the console
     //default is disabled
     //can be enabled or enabled but turned off
     String enable_debug= getParameter("enable_debug");
     if(enable_debug== null) 
        {
         enableDebug= false;
         debug= false;
        }
     else if(enable_debug.equalsIgnoreCase("true")) 
        {
         enableDebug= true;
         debug= true;
        } 
     else if(enable_debug.equalsIgnoreCase("toggle")) 
        {
         enableDebug= true;
         debug= false;
        }
     else
        {
         enableDebug= false;
         debug= false;
        }

     //give the option of showing the wind directions
     //default is no
     String show_winds= getParameter("show_winds");
     if(show_winds== null) showWinds= false;
     else if(show_winds.equalsIgnoreCase("true")) showWinds= true;
     else if(show_winds.equalsIgnoreCase("false")) showWinds= false;

    //give the option to change from the sst value
    //default is enabled
    String toggle_category= getParameter("toggle_category");
    if(toggle_category== null) toggleCategory= true;
    else if(toggle_category.equalsIgnoreCase("true")) toggleCategory= true;
    else if(toggle_category.equalsIgnoreCase("false")) toggleCategory= false;

    try
    {
      //get image files and the color enhancement table
      GetImageFile gif = new GetImageFile( this );

      EnhancementTable ENHTEMP = new EnhancementTable( gif.getFile("HURRBASE.ET") );

      hurricane= new Image[6][4];

      Image tempImg;
      tempImg = gif.getImage("bubble.gif");
      bubbleImage= new TransparentImage(this,tempImg,50,0).getImage();

      for(int k=0; k < 4; k++)
      {
       hurrback[k] = gif.getImage( hurrbase[k] );
       hurrtemps[k] = new int[640*480];
       // Assumes 640x480 backgrounds. With scansize 640, pixel (x,y) lands at y*640+x, which is
       // the layout getCategory reads.
       PixelGrabber ipg = new PixelGrabber( hurrback[k], 0, 0, 640, 480, hurrtemps[k], 0, 640 );
       ipg.grabPixels();
       ipg.status();

      // convert colors to background table index values
      for( int i=640*480; --i>=0; )
      {
        int index = ENHTEMP.getIndex( hurrtemps[k][i] );
        // Any colour outside indices 1..149 becomes 0, and getCategory treats 0 as carrying no
        // temperature.
        if(index < 1 || index > 149) index = 0;
        hurrtemps[k][i] = index;
      }
     }


      for(int k=0; k < 6; k++)
      {
       for(int j=0; j< 4; j++)
        {
         // Row k is the category and column j the frame. For example, k=2, j=1 loads
         // "cat2-bs.gif".
         tempImg = gif.getImage( "cat"+k + catnames[j]);
         hurricane[k][j] = new TransparentImage(this,tempImg,100,55).getImage();
        }
      }


   } catch (Exception e) {
      // Returning here skips the listeners and the animation thread, so the applet never responds
      // to input or animates.
      System.out.println("####  Cannot initialize: "+e );
      return;
   }

    addMouseMotionListener( this ); // for mouseMoved and mouseDragged
    addMouseListener( this );
    addKeyListener( this );

    //set initial positions of hurricane (reset values)
    reset();

    // start animation thread
    animThread = new AnimIt( this );
    animThread.start();

    requestFocus();

  }


  //initialize the hurricane position, size, category, and index
  public void reset()
  {
        xHurr = 540;
        yHurr = 345;

        if(showHigh)
        {
         xHi= 370;
         yHi= 225;
        }
        else
        {
         xHi= 0;
         yHi= 0;
        }
        sizeHurr= 0.3; 
        category= 0; cat= 0;
        // the winds follow the high back to its spot
        interpWinds();
  }

  public void actionPerformed( ActionEvent be )
  {
      repaint();
  }

  public void adjustmentValueChanged( AdjustmentEvent ae )
  {
  }

  public void itemStateChanged( ItemEvent ie )
  {
      repaint();
  }

  public void mouseClicked ( MouseEvent me ){  }
  public void mouseEntered ( MouseEvent me ){  }
  public void mouseExited  ( MouseEvent me ){  }
  public void mouseReleased( MouseEvent me ){ isDraggingHi = false; isDraggingLo = false; okayToDrag = true; }
  public void mousePressed ( MouseEvent me )
  {
     //pressing the reset button resets the hurricane
  if( showReset && (me.getX() > 15 && me.getX() < widthReset+15) && (me.getY() < 33 && me.getY() > 33- heightReset))
   {
    okayToDrag= false;
    reset();
    return;
   }

  //switch between seasons by clicking on the name
  if( clickSeason &&  (me.getX() > 500 && me.getX() < 600) &&  (me.getY() < 30 && me.getY() > 0))
   {
    season++;
    if(season > 3) season= 0;
    // Blocks a drag from starting on this press. mouseReleased restores okayToDrag.
    okayToDrag= false;
    interpWinds();
    repaint();
    return;
   }

     //mouse pressed over focal high
    if( okayToDrag && showHigh )
    {
      // Grab zone is a 240-pixel square around the high, not a circle.
      if( Math.abs( xHi - me.getX() )<120 &&
       Math.abs( yHi - me.getY() )<120 )
      {
        isDraggingHi = true;
      } 
      else
      {
        isDraggingHi = false;
      }
    }
  }

  public void mouseMoved( MouseEvent me )
  {
  }

  //if dragging the high, follow it
  //otherwise, ignore if over the rectangle where
  //the seasons can be toggled
  public void mouseDragged( MouseEvent me )
  {
    if( isDraggingHi )
    {
      xHi = me.getX();
      yHi = me.getY();

      // move winds to match new high position
      interpWinds();
    } 
    else if(okayToDrag)
    {
      int mx= me.getX();
      int my= me.getY();

      if(clickSeason && (mx > 500 && mx < 600) &&  (my < 30))
        {
          // Over the season label, the drag proceeds only if the pointer is within 3 pixels of the
          // centre on at least one axis.
          if(Math.abs(mx - xHurr)> 3.0 && Math.abs(my - yHurr)> 3.0) return;
        }

      isDraggingLo = true;
      xHurr = mx;
      yHurr = my;
      // Keeps a dragged centre inside the 640x480 temperature grid.
      if (xHurr < 0)   xHurr = 0.;
      if (yHurr < 0)   yHurr = 0.;
      if (xHurr > 639) xHurr = 639.;
      if (yHurr > 479) yHurr = 479.;
    }
    repaint();
  }

  //blend the seasonal winds with the circulation around the high
  void interpWinds()
  {

    // The seasonal winds must be recopied first; otherwise each call would blend the high into an
    // already blended field.
    System.arraycopy( ucomp[season], 0, dx, 0, dx.length );
    System.arraycopy( vcomp[season], 0, dy, 0, dy.length );
    // a hidden high bends nothing
    if( !showHigh ) return;

    double cx= 0.0;
    double cy= 0.0;

    for( int i=0; i<xloc.length; i++ )
    {
      cx= xloc[i]-xHi;
      cy= yloc[i]-yHi;

      double radius = cx*cx + cy*cy;
      if( radius > R2 ) continue;
      radius= Math.sqrt(radius);
      // The weight u is 1 at the high's centre and 0 at radius R. The rotation term (-cy, cx)
      // turns clockwise on screen, with speed WSCALE*r/R. For example, at r = 87.5 the field is
      // half rotation of speed 1.5 and half seasonal wind. At the centre both components are 0.
      double u= (1.0 - radius/R);
      dx[i] = (-WSCALE*cy/R) * u  +  ((1.0-u) * dx[i]);
      dy[i] = (WSCALE*cx/R) * u  +  ((1.0-u) * dy[i]);
    }
  }


  //calculate the category from the color underneath 
  //point of temperature.  This is done using a radius 
  //about the center and averaging.
  public void getCategory()
  {
       double target= 0.0;
       double avgval, cnt;
       int radius= 5;
       avgval= cnt= 0.0;

       temperature= -999.0; 

       int x, y;
       int tmp;
       // The i and j loops run from -5 to 4, giving 100 samples with cnt always 100. Clamped
       // coordinates resample edge pixels when the hurricane is near the border.
       for(int i= -radius; i< radius; i++)
        {
         x= (int) Math.round(xHurr+i);
         if(x < 0) x= 0;
         if(x > 639) x= 639; 

         for(int j=-radius; j< radius; j++)
          { 
           y= (int) Math.round(yHurr+j);
           if(y < 0) y= 0;
           if(y > 479) y= 479; 
           tmp= hurrtemps[season][ y*640 + x ];
           avgval += tmp;
           cnt++;
           if(i == 0 && j == 0 && tmp > 0 && tmp < 150) 
            {
             // Table index 1..149 maps linearly onto 270..307 K and is then converted to Celsius.
             // For example, index 1 gives -3.15 C and index 149 gives 33.85 C. Only the centre
             // sample sets the temperature, and index 0 leaves -999 as the "no value" marker.
             temperature= 270.0 + 37.0*(tmp - 1.0)/(150.0-2.0);
             temperature= temperature - 273.15;
            }
          }
        }

        avgval = avgval/cnt;

        // The average index maps onto a category target. For example, an average of 149 gives 6.4
        // and an average of 123 gives 0. Indices below 123 give a negative target, which is
        // clamped to 0 below.
        target= 6.4*(avgval-123.0)/26.0;
     if(debug)
       System.out.println("####  avg, cnt = "+avgval+"  "+cnt+"  temp="+temperature);

        if(target < 0) target= 0;

        // Each call moves the category 1/20 of the remaining distance to the target. For example,
        // going from 0 toward 4 the first step is 0.2. The rate therefore depends on how often
        // paint runs.
        double derivative= (target-category)/20.0;

        dcat= derivative;

        category += derivative;
        // Size follows the same step at 1/6 scale and stays within 0.3..1.3, so the drawn width is
        // 96..416 pixels.
        sizeHurr += derivative/6.0;
        if(sizeHurr < 0.3) sizeHurr= 0.3;
        if(sizeHurr > 1.3) sizeHurr= 1.3;

        cat = (int)category; 
        // There are hurricane images for categories 0..5 only.
        if(cat > 5) cat= 5;

     if(debug)
      System.out.println("####  cat = "+(float)category+" targ="+(float)target+" size = "+(float)sizeHurr);

  }

  //use interpolated wind velocities to move the hurricane
  public void moveIt()
  {

    double dts = 10.0;
    double sx= 0.0, sy= 0.0, w= 0.0, ww= 0.0;

    if(!isManual && automove && !isDraggingLo) {
        for( int i=0; i<xloc.length; i++ ) {
            // Inverse-square distance weighting of the grid winds. The floor of 0.001 avoids
            // division by zero when the centre sits exactly on a grid point.
            double r2 = (xloc[i]-xHurr)*(xloc[i]-xHurr) + (yloc[i]-yHurr)*(yloc[i]-yHurr);
            if( r2 < .001) r2 = 0.001;
            sx += dx[i] / r2;
            sy += dy[i] / r2;
            w  += 1.0 / r2;
        }	
        // Each step moves the centre by dts (10) times the weighted wind.
        yHurr += ( dts * sy / w );
        xHurr += ( dts * sx / w );
        
        // Automatic motion is not clamped to the image. Only a drift beyond the -100..800 by
        // -100..600 margin restarts at the reset position.
        if( xHurr < -100. || xHurr > 800. || yHurr < -100. || yHurr > 600.) reset();
    }

    if(showHigh)
    {
     ww=  (yHurr-yHi)*(yHurr-yHi)
        + (xHurr-xHi)*(xHurr-xHi);
     // keep the hurricane outside the high
     if(ww < (R-25.)*(R-25.))
       {
         double beta, a, b;
         beta= Math.atan2(yHurr-yHi,xHurr-xHi);
         a= (R-25.)*Math.cos(beta);
         b= (R-25.)*Math.sin(beta);
         xHurr= xHi + a;
         yHurr= yHi + b;
       }

    }

   // One automatic step per nextStep call. Repaints caused by dragging or keys do not move the
   // hurricane on their own.
   automove= false;
  }

  //draws everything
  //updates the category unless the high is being dragged
  public synchronized void paint(Graphics g)
  {
    // init stops before the animation thread when loading fails, and there is nothing to draw
    if(animThread == null) return;
    
	// Motion and category updates happen inside paint, so every repaint advances them. While the
	// high is being dragged, category and size stay fixed.
	moveIt();
	if (!isDraggingHi) {
		getCategory();
	}

    // Drawing into an offscreen image and copying it once avoids flicker. update is overridden so
    // the screen is not cleared first.
    Image dirtypad = createImage( 640, 480 );
    Graphics dp = dirtypad.getGraphics();

    dp.drawImage( hurrback[season], 0, 0,  null );

    int w = (int)Math.round( hurrWidth * sizeHurr );
    int h = (int)Math.round( hurrHeight * sizeHurr );

        //Category
    dp.drawImage( hurricane[cat][hurrIndex], (int)Math.round(xHurr - w/2), (int)Math.round(yHurr - h /2), w, h, null );

    dp.setFont( labelFont );
    String sout= cat+" ";

    if(cat== 0)
    {
     dp.setFont( loFont );
     sout= "L";
    }

    dp.drawString( sout, (int)Math.round(xHurr) - 15, (int)Math.round(yHurr) + 10 );

    //display the temperature value
       if(showTemp)
       { 
           dp.setFont(tFont);
           sout= "SST="+(int)Math.round(temperature) + "\u00B0" +"C";   
           if(!tempUnitC)
            {
             // deg C = 5/9*(deg F -32)
             sout= "SST="+(int)Math.round(9.0*temperature/5.0 + 32.0) + "\u00B0" +"F";
            }
           // The -999 marker from getCategory prints nothing.
           if(temperature < -900) sout= " ";
           dp.drawString( sout, (int)Math.round(xHurr) - 30, 
           (int)Math.round(yHurr) + 30 );
       }

   //display the selected season
   if(clickSeason || showSeasonCount > 0)
     {
      dp.setFont( labelFont );
      dp.setColor( Color.black );
      dp.drawString( seaname[season], 512, 32 );
      dp.setColor( Color.white );
      dp.drawString( seaname[season], 510, 30 );
      dp.setColor( Color.black );
      showSeasonCount--;
     }
   if(showSeasonCount < 0) showSeasonCount= 0;


    if( showHigh )
    {
      dp.setFont( hiFont );
      // The 300x300 bubble is centred on the high.
      dp.drawImage( bubbleImage, xHi-150, yHi-150, 300, 300, null );
      dp.drawString( "H", xHi - 20, yHi + 20 );
    }

    if( showWinds )
    {
     dp.setColor( Color.white );

     for( int i=0; i<xloc.length; i++ )
     {
       // Arrows are 40 times the wind vector; with out set, each arrow is centred on its grid
       // point.
       drawLineWithArrow( dp, (int)xloc[i], (int)yloc[i], (int)(xloc[i]+40 * dx[i]),
                        (int)(yloc[i]+40 * dy[i]),
                        5, true );
     }
    }

    //if set to show reset, make a label for it
    if(showReset) {
        dp.setFont( labelFont );
	  	dp.setColor( Color.red );
		// Measured once from labelFont, whose metrics fm holds.
		if(heightReset== 0) { heightReset = fm.getMaxAscent(); widthReset= fm.stringWidth(sReset); }
	   dp.fillOval( 15, 33-heightReset, widthReset + 15, heightReset + 3);
       dp.setColor( Color.black );
	   dp.drawString( sReset, 20, 30 );
       dp.setColor( Color.white );
	   dp.drawString( sReset, 22, 32 );
       dp.setColor( Color.black );
    }

    g.drawImage( dirtypad, 0, 0, null );
    dirtypad.flush(); dp.dispose(); dirtypad = null; dp = null;
    g.dispose();
    System.gc();
  }

  void drawLineWithArrow( Graphics g, int x1, int y1, int x2, int y2, int d, boolean out )
  {
    double ral = Math.atan2( y2-y1, x2-x1 );

    if( out ) {
	// With out set, the segment runs from (x1-sx, y1-sy) to (x1+sx, y1+sy), and the head moves to
	// the midpoint end.
	int sx= (x2 - x1)/2;
	int sy= (y2 - y1)/2;
	g.drawLine(x1 + sx, y1 + sy, x1 - sx, y1 - sy);
	x2= x1 + sx;
	y2= y1 + sy;
    }
	
    g.drawLine( x1, y1, x2, y2 );

    double u= .5;
    // The head's strokes are d+3 pixels long (8 for d=5), each at 0.5 rad either side of the
    // reversed direction.
    d+= 3;  if( d < 3 ) d = 3;

    g.drawLine( x2, y2, (int)Math.round(x2-d*Math.cos(ral+u)), (int)Math.round(y2-d*Math.sin(ral+u)) );
    g.drawLine( x2, y2, (int)Math.round(x2-d*Math.cos(ral-u)), (int)Math.round(y2-d*Math.sin(ral-u)) );

  }

  public void keyPressed( KeyEvent ke ) {
     if(toggleCategory)
     {
      // Digits set the middle of a band, so (int) yields that digit. getCategory then keeps
      // relaxing the value toward the temperature target, so it drifts back.
      if(ke.getKeyCode()== KeyEvent.VK_0) category= 0.5;
      if(ke.getKeyCode()== KeyEvent.VK_1) category= 1.5;
      if(ke.getKeyCode()== KeyEvent.VK_2) category= 2.5;
      if(ke.getKeyCode()== KeyEvent.VK_3) category= 3.5;
      if(ke.getKeyCode()== KeyEvent.VK_4) category= 4.5;
      if(ke.getKeyCode()== KeyEvent.VK_5) category= 5.5;
     }

     if(enableDebug && ke.getKeyCode() == KeyEvent.VK_D) debug = !debug;
   if(ke.getKeyCode()== KeyEvent.VK_W) showWinds = !showWinds;
   if(ke.getKeyCode()== KeyEvent.VK_R) reset();
   if(toggleManual && ke.getKeyCode() == KeyEvent.VK_M) isManual= !isManual;
   if(toggleTemp && ke.getKeyCode() == KeyEvent.VK_T) 
     {
      showTemp= !showTemp;
      // Every time the display is turned on the unit flips, so successive showings alternate. The
      // first press after start shows Fahrenheit, because tempUnitC starts true.
      if(showTemp) tempUnitC= !tempUnitC;
     }

   if(toggleSeason && ke.getKeyCode()== KeyEvent.VK_S)
     {
      season++;
      if(season > 3) season= 0; 
      showSeasonCount= 10;
      interpWinds();
     }

   repaint();
  }

  public void keyReleased( KeyEvent ke ) {
  }

  public void keyTyped   ( KeyEvent ke ) {}

  public void update( Graphics g ) { paint( g ); }
	
  /**
   * frame selects the animation frame column, so it must be 0..3.
   */
  public void nextStep( int frame ) {
	  automove = true;
	  hurrIndex = frame;
	  repaint();
  }

  public void start()
  {
   // stop ends the animation thread, so a restart needs a new one
   if(animThread != null && animThread.quit)
     {
      animThread = new AnimIt( this );
      animThread.start();
     }
  }

  public void stop()
  {
   if(animThread != null) animThread.quitIt();
  }



  //builds the seasonal wind field on a latitude/longitude grid
  public void makeWinds()
  {

      //zonal values for December 
      final double DEC_U[][][] = {
	  { {-5.20, -4.41, -3.31, -7.13, -8.27, -8.19, -8.84, -7.73, -6.35, -4.42},
	    {-6.72, -5.87, -4.11, -5.93, -7.04, -6.45, -5.82, -4.72, -4.71, -2.01},
	    {0.59,  -1.64, -2.77, -3.65, -3.83, -4.42, -5.18, -4.10, -1.22, -2.00},
	    {2.77,   4.43,  5.18,  5.50,  5.22,  3.59,  1.51, -0.27, -0.75,  1.52},
	    {2.42,   5.65,  6.84,  7.72,  8.94,  9.43,  7.91,  5.57,  3.27,  1.52},
	    {2.90,   3.41,  3.89,  3.05,  3.63,  5.95,  7.86,  8.70,  8.89,  7.50},
	    {3.79,   4.43,  4.50,  4.35,  3.43,  2.66,  3.93,  6.58,  6.94,  6.33} }
	    };
      
      //zonal values for March 
      final double MAR_U[][][] = {
	  { {-5.61, -5.35, -6.49, -8.18, -9.40, -9.70, -9.33, -8.16, -7.82, -5.88},
	    {-1.60, -1.83, -4.28, -8.86, -10.46, -9.12, -8.16, -5.88, -3.78, -0.71},
	    {-0.68, -5.19, -5.95, -5.61, -6.53, -6.82, -6.70, -5.14, -1.97, -3.04},
	    {-2.02, 1.32,   2.26,  3.55,  2.96,  1.24,  -0.36, -1.41, -1.30,  2.29},
	    {1.01,  4.31,   4.98,  5.61,  8.00,  7.94,  6.20,  4.02,  2.13,   1.23},
	    {2.41,  3.91,   4.71,  3.83,  4.20,  5.80,  7.11,  6.69,  6.04,   4.19},
	    {1.65,  1.93,   1.89,  1.83,  1.18, -0.21,  0.07,  2.19,  2.54,   2.82}}
	    };

      //zonal values for June
      final double JUN_U[][][] = {
	  { {-4.91, -4.03, -4.26, -7.90, -8.90, -9.30, -8.90, -7.10, -6.38, -3.83},
	    {-0.02, -1.48, -2.78, -5.56, -6.46, -5.37, -4.92, -3.22, -2.30, -1.79},
	    {-1.40, -3.84, -4.91, -5.49, -6.34, -6.41, -6.70, -6.10, -4.03, -3.61},
	    {-2.22, -0.16, -0.39, 0.45,   0.51, -0.24, -0.79, -1.40, -0.85,  2.01},
	    {1.83,  4.57,   4.78, 5.05,   5.92,  6.40,  5.61,  4.38,  3.21,  1.81},
	    {4.04,  6.07,   7.08, 6.38,   6.60,  7.57,  8.47,  8.15,  7.44,  5.32},
	    {2.96,  2.91,   3.31, 3.27,   2.84,  1.49,  1.36,  3.36,  4.24,  5.21} }
           };
     
      //zonal values for September
      final double SEP_U[][][] = {
	  { {-5.79, -3.91, -2.49, -7.55, -8.60, -9.61, -10.76, -10.15, -9.02, -6.17},
	    {-9.53, -7.53, -6.35, -7.96, -8.50, -8.38, -8.41,  -7.08, -5.79, -5.01},
	    {-1.31, -3.65, -4.33, -5.10, -4.86, -4.69, -5.35,  -4.83, -2.95, -3.49},
	    {3.68,   5.12,  4.92,  5.01,  4.25,  3.22,  1.93,   0.55, -0.39,  0.61},
	    {4.74,   7.99,  9.33,  9.14, 10.15, 10.32,  9.50,   7.89,  5.62,  3.23},
	    {5.97,   6.49,  6.76,  5.56,  5.84,  8.26,  9.43,   9.92,  9.64,  7.71},
	    {4.14,   4.22,  4.05,  4.58,  3.41,  1.85,  1.93,   4.29,  5.42,  6.17} }
	};

      //meridional values for December 
      final double DEC_V[][][] = {
	  { {-0.50, -0.71, -.70,  -3.96, -5.92, -4.43, -1.12, -0.47, -0.66, 0.06},
	    {-0.23, -1.61, -4.58, -0.21, -1.41, -1.75, -0.94,  0.26, -.01,  -1.73},
	    {0.80, 2.12,   1.14,   0.93,  0.54, -0.27, -1.42, -2.68, -1.31, -1.02},
	    {2.42, 1.61,   1.42,   1.61,  1.83,  1.63,  0.63, -1.49, -2.55, -0.37},
	    {-0.98, 0.35, -0.02,  -0.76,  2.49,  4.14,  4.00,  1.83, -0.44, -1.21},
	    {-1.96,-1.55, -1.89,  -1.65, -0.66,  2.44,  4.33,  4.05,  1.82,  0.21},
	    {-2.35,-3.84, -1.38,  -1.19, -2.10, -0.32,  0.42,  3.35,  3.51,  2.20}}
        };

      //meridional values for March 
      final double MAR_V[][][] ={
	  { {2.11, 1.69, 2.93, 2.56, 0.66,  1.25, 2.57,  1.88,  2.24,  1.85},
	    {0.41, 1.11, 1.60, 3.18, 0.28,  0.10, -0.22, -0.10,  0.71, -0.04},
	    {0.85, 2.97, 2.61, 2.99, 1.04, -0.57, -1.93, -3.14, -2.71, -2.43},
	    {6.44, 1.35, 0.32, 2.89, 2.31,  1.11, -0.39, -2.44, -4.67, -2.63},
	    {3.16, 0.81,-0.30,-0.84, 2.66,  3.00,  2.03, -0.61, -3.02, -1.39},
	    {0.07,-0.10,-1.30,-0.24,-0.28,  2.36,  3.32,  1.70,  0.09, -0.39},
	    {-1.16, -3.28, -1.39, -0.39, -0.40, 1.75, 0.85,  1.64, 1.60,  0.87}}
	};

      //meridional values for June
      final double JUN_V[][][] = {
	  { {1.72, 1.00,  1.61,  1.30, 0.02,  1.05,  3.44,  2.54,  1.86,  0.14},
	    {0.43, 1.20,  1.26,  3.55, 0.95, -0.20, -0.94, -0.92,  0.13, -0.62},
	    {-0.66, 1.29,  1.69,  1.78,  0.93,  0.37, -0.75, -1.74, -0.66, -2.02},
	    {3.82, 1.89,  0.69,  1.47,  1.46,  0.98,  0.09, -1.58, -3.36, -0.98},
	    {2.58, 0.82,  0.01, -0.37,  1.45,  1.53,  1.37, -0.67, -1.49, -0.55},
	    {-0.89, -0.37, -0.19,  0.37,  0.13,  0.97,  1.62,  1.52,  1.40,  0.88},
	    {-1.91, -3.60, -0.76,  0.53, -0.46,  0.24, -0.34,  1.20,  2.41,  2.30}}
        };

      //meridional values for September
      final double SEP_V[][][] = {
	  { {-.26, -.38, -.34, -4.14, -4.37, -2.68, .14, -.18, -1.08, -.98},
	    {-1.18, -2.78, -4.18, -.14, -1.16, -.79, -.36, .43, .25, -1.27},
	    {-.38, .37,   .12,   .33,  -.35,  -.14, -.47, -1.62, -1.24, -.62},
	    {1.59, 1.01,  1.48,  1.14,  .77,   .98,  .89, -.43, -1.43, .07},
	    {-2.30, -.35, .03,  -.28,  1.79,  2.86, 3.20,  2.69, .94, -.19},
	    {-3.43, -2.01, -.32, -1.18, -.62,  1.63, 3.29,  5.09, 3.94, 2.36},
	    {-3.81, -4.22, .28, -.09,  -1.98, -.87,  .53,  4.09, 5.46, 3.74}}
	};

      //all seasons, in the order of hurrbase
      final double ALL_U[][][][] = { DEC_U, MAR_U, JUN_U, SEP_U };
      final double ALL_V[][][][] = { DEC_V, MAR_V, JUN_V, SEP_V };
	
  double[] lats= {0.0, 10.0, 20.0, 30.0, 40.0, 50.0, 60.0};
  double[] lons= {260.0, 270, 280, 290, 300, 310, 320, 330, 340, 350};

  // 7 latitudes times 10 longitudes gives 70 grid points.
  int nn= lats.length*lons.length;

  xloc = new double[nn]; 
  yloc = new double[nn];
  ucomp= new double[4][nn]; 
  vcomp= new double[4][nn]; 
  dx   = new double[nn]; 
  dy   = new double[nn];

  //screen position of the grid origin and grid scale
  double lat0= 30.0;
  double lon0= 305.0;
  double yscr0= 240;
  double xscr0= 320;
  double finelat= 15.0;

   int k= 0;
   for(int i=0; i < lats.length; i++)
   {
    for(int j=0; j< lons.length; j++)
     {
      // 111.1 km per degree of latitude, divided by finelat, gives pixels per degree. For example,
      // lat 0 maps to y = 240 + 30*111.1/15 = 462.2 and lat 60 maps to 17.8.
      yloc[k]= yscr0 - (lats[i]-lat0)*111.1/finelat;
      // 0.0174533 converts degrees to radians, and cos(lat) narrows the longitude spacing toward
      // the pole. At lat 0, lon 260 maps to x = -13.3 and lon 350 to 653.3, so edge points fall
      // just off the 640-pixel image.
      xloc[k]= xscr0 + (lons[j]-lon0)*111.1*Math.cos(lats[i]*0.0174533)/finelat;

      for(int m=0; m< 4; m++)
       { 	
	// Season m reads table m. Speeds are divided by 7, and V is negated because
	// screen y grows downward while latitude grows upward.
	ucomp[m][k]=  ALL_U[m][0][i][j]/7.0; 
	vcomp[m][k]= -ALL_V[m][0][i][j]/7.0;
       }
      if(debug)
        System.out.println("####  i,j="+i+"  "+j+"  yloc,xloc="+yloc[k]+"  "+xloc[k]);
      k++;
     }
   }


  }


} // Hurr
