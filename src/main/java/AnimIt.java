/**
*
* AnimIt - the animation thread of Hurr.  It asks the applet for
*          the next step several times a second, with the frame
*          column running 0, 1, 2, 3 and around again, until quitIt.
*/

public class AnimIt extends Thread
{
  Hurr applet;
  //quit is set by quitIt to end the loop
  volatile boolean quit = false;
  //delay is the pause between steps in milliseconds
  final long delay = 200;

  public AnimIt( Hurr applet )
  {
    this.applet = applet;
  }

  public void run()
  {
    int frame = 0;
    while( !quit )
    {
      applet.nextStep( frame );
      frame = (frame + 1) % 4;
      try
      {
        sleep( delay );
      } catch (InterruptedException e) {
        // quitIt interrupts the pause, and the loop test then ends the thread.
      }
    }
  }

  //end the animation
  public void quitIt()
  {
    quit = true;
    interrupt();
  }

} // AnimIt
