package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
* flashScreen.java - Splash screen shown while
*                    the weather data loads
*/



public class flashScreen extends Canvas implements CommandListener, PublicKeys {

 private Command exit ;
 private WeatherUK midlet;

  static {
    CalraRel.classLoaded("flashScreen");
  }

  public flashScreen( WeatherUK pWeather )
  {
    midlet = pWeather;

    exit = new Command( "Quit"  ,Command.EXIT,1 );

    this.addCommand( exit);
    this.setCommandListener(this);

  }

  /**
   * Draws a full-screen black image and copies it in one call. The
   * heading is at y 10 in a large bold font, and two lines follow at y 60 and 100 in a small plain
   * font.
   */
  protected void paint( Graphics g){
  
        int width = getWidth();
        int height = getHeight();
            
        Image msgImg = Image.createImage(width , height );
        Graphics g1 = msgImg.getGraphics();

        g1.setColor(0, 0, 0);
        g1.fillRect( 0, 0, width, height );

        Font fnt = Font.getFont( Font.FACE_SYSTEM , Font.STYLE_BOLD ,Font.SIZE_LARGE );
        g1.setFont( fnt );
        g1.setColor( 255, 255, 255 );
        // Heading
        g1.drawString("Weather UK", width/2, 10, Graphics.TOP | Graphics.HCENTER);
        fnt = Font.getFont( Font.FACE_PROPORTIONAL , Font.STYLE_PLAIN ,Font.SIZE_SMALL );
        g1.setFont( fnt );
        g1.setColor( 255, 255, 255 );
        g1.drawString("contact@weather.example", width/2, 60, Graphics.TOP | Graphics.HCENTER);
        g1.drawString("Please wait cities to load ..", width/2, 100, Graphics.TOP | Graphics.HCENTER);
        g.drawImage( msgImg ,0 , 0 , Graphics.TOP | Graphics.LEFT );
   }

  /*...Button Pressed */
   public void commandAction(final Command c, Displayable d) {
        // When previewCommandAction returns true, Quit is not handled here.
        if( CalraRel.previewCommandAction(this,c,d) );else {
        if( c == exit ){
            midlet.exitMIDlet();
        }
		}
   }
   


public static void staticSuperCleaningRoutine() {
           
   }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("flashScreen");
    }

    /**
     * Key events go to CalraRel. The __key methods below do nothing.
     */
    public void keyPressed(int keyCode) {
        CalraRel.globalKeyPressed(this, keyCode);
    }

    public void __keyPressed(int k) {
    }

    public void keyRepeated(int keyCode) {
        CalraRel.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int k) {
    }

    public void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int k) {
    }

}
