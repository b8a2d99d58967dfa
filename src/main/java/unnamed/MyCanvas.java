/*
 * Shows a weather screen for one selected city and lets the user reload the data or pick another
 * city from a list read from the UK.txt resource. The constructor takes a shared ParseData whose
 * strData array the paint method reads by fixed index, and the city code and name fields hold the
 * current choice for use alongside it. Commands arrive in commandAction, which first offers them
 * to CalraRel and handles them itself only when that call returns false. Choosing a city switches
 * to a list that is built on first use, and OK on that list updates the code and name before
 * starting MakemeThreaded and returning to this canvas.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import calrarel.FakeDisplay;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

//*************************************************************************
// MyCanvas.java - An application that disaplays the
//                 the Weather Information
//*************************************************************************

public class MyCanvas extends Canvas implements CommandListener, PublicKeys {


    private Command exit;
	private Command ok;
    private Command back;
    private Command refresh;
    private Command cities;
    protected WeatherUK midlet;
    /**
     * When true, paint adds an "Updating .." banner at the bottom; it is read through isRefresh()
     * and written only through setRefresh.
     */
    private boolean isRefresh=false;
    private ParseData objParseData;
    /**
     * Start as the pair "0085"/"London" and are replaced together in commandAction from one
     * "code-name" entry of UK.txt, so they stay paired.
     */
    public String strCityCode = "0085";
    public String strCityName = "London";
	/**
	 * Built on first use by getExclusiveList and then kept, so the file is turned into list
	 * entries only once.
	 */
	private List cityList;

    static {
        CalraRel.classLoaded("MyCanvas");
    }

    /**
     * Creates five commands but attaches only refresh, cities and exit here; back and ok are
     * attached to the city list in getExclusiveList.
     */
    public MyCanvas( WeatherUK pWeather , ParseData pObjParseData ){
       midlet = pWeather;

        // Create the commands
        cities = new Command( "Cities"  ,Command.SCREEN,1 );
        refresh = new Command( "Reload"  ,Command.SCREEN,2 );
        exit = new Command( "Quit"  ,Command.EXIT,1 );
		back = new Command( "Back", Command.BACK, 1 );
		ok = new Command( "OK", Command.OK, 1 );

        // Add the commands to the Canvas
        this.addCommand( refresh );
        this.addCommand( cities );
        this.addCommand( exit );

        // Set the commandListener
        this.setCommandListener(this);

       // Parse Data List
       objParseData = pObjParseData;
    }



   protected void paint( Graphics g ){

            int width = this.getWidth();
            int height = this.getHeight();
            // Index 11 is the highest one read below, so at least 12 entries are needed; with
            // fewer, or a null array, the else branch shows rawData instead.
            if(objParseData.strData != null && objParseData.strData.length > 11 ) {
            // The screen is drawn into an off-screen image of the full canvas size and copied in
            // one drawImage call.
            Image imgFontTmp = Image.createImage( width , height );
            Graphics g1 = imgFontTmp.getGraphics();

            Font fnt = Font.getFont(Font.FACE_PROPORTIONAL , Font.STYLE_BOLD ,Font.SIZE_SMALL );
            g1.setFont( fnt );
            g1.setColor( 0x00DA8E6D );
            // Top band is 28 pixels high at y 0 and holds two small bold lines at y 1 and y 12:
            // the city name with strData[1] and °C, then strData[3] with % followed by strData[0].
            g1.fillRoundRect(0,0 ,width , 28 , 20 , 20 );
            g1.setColor( 0x00FFFFFF );
            g1.drawString( strCityName + " " +objParseData.strData[1]+"°C " , width/2 , 1 , Graphics.TOP | Graphics.HCENTER );
            g1.drawString( objParseData.strData[3]+"% " + objParseData.strData[0] , width/2 , 12 , Graphics.TOP | Graphics.HCENTER );


            g1.setFont( Font.getFont(Font.FACE_PROPORTIONAL , Font.STYLE_PLAIN ,Font.SIZE_MEDIUM ));
            g1.setColor( 0x0097B1FF );
            // Middle band spans y 31 to 107 with two groups, each a line of strData[n] with low
            // strData[n+1] and high strData[n+2] in °C, then strData[n+3] 14 pixels below; n is 4
            // for the first group and 8 for the second.
            g1.fillRoundRect(0,31 , width , 76 , 20 , 20 );
            g1.setColor( 0x00000000 );

            g1.drawString( objParseData.strData[4] + " L: "+objParseData.strData[5]+"°C H: "+objParseData.strData[6]+"°C" , width/2 , 33 , Graphics.TOP | Graphics.HCENTER );
            g1.drawString( objParseData.strData[7],  width/2 , 47 , Graphics.TOP | Graphics.HCENTER );

            g1.drawString( objParseData.strData[8] + " L: "+objParseData.strData[9]+"°C H: "+objParseData.strData[10]+"°C" , width/2 , 66 , Graphics.TOP | Graphics.HCENTER );
            g1.drawString( objParseData.strData[11],  width/2 , 80 , Graphics.TOP | Graphics.HCENTER );

            g1.setColor( 0x00D7D7D7 );
            // Bottom band runs from y 110 to 134 and shows strData[2] in red.
            g1.fillRoundRect(0,110 , width , 24 , 20 , 20 );
            g1.setColor( 0x00CC0000 );
            g1.drawString( objParseData.strData[2] , width/2 , 114 , Graphics.TOP | Graphics.HCENTER );

            // Drawn last so the banner covers whatever was already in the bottom 20 pixels.
            if( isRefresh() ){
                g1.setColor( 0x00D5B8EF );
                g1.fillRoundRect(0,height-20 , width , 20 , 20 , 20 );
                g1.setColor( 0x00CC0000 );
                g1.drawString( "Updating .." , width/2 , height-20, Graphics.TOP | Graphics.HCENTER );
            }
            g.drawImage( imgFontTmp , 0 , 0 , Graphics.TOP | Graphics.LEFT );
            }else{
                // Fallback image is 20 pixels high with a 15-pixel red strip; rawData is drawn at
                // (1,1) in black on a single line.
                Image msgImg = Image.createImage(width , 20 );
                Graphics g1 = msgImg.getGraphics();
                g1.setColor( 0xFF, 0, 0 );
                g1.fillRect( 0,0,width , 15 );
                Font fnt = Font.getFont(Font.FACE_PROPORTIONAL , Font.STYLE_PLAIN ,Font.SIZE_SMALL );
                g1.setFont( fnt );
                g1.setColor( 0,0,0 );
                g1.drawString(objParseData.rawData, 1,1 ,Graphics.TOP | Graphics.LEFT );
            g.drawImage( msgImg , 0 , 0 , Graphics.TOP | Graphics.LEFT );
            }
   }


   /*...Button Pressed */
   public void commandAction(final Command c, Displayable d) {
        // When CalraRel.previewCommandAction returns true the command counts as handled and none
        // of the branches below run.
        if( CalraRel.previewCommandAction(this,c,d) );else {
        if( c == exit ){
            midlet.exitMIDlet();
        }else if( c == refresh ){
            // repaint follows at once so the current data is redrawn, including the banner if
            // isRefresh has been set.
            new MakemeThreaded( this , objParseData);
            this.repaint();

        }else if( c == cities ){
			midlet.display.setCurrent( getExclusiveList() );
        }else if( c == ok && d == cityList ){
          String strCities = readUnicodeFile("UK.txt", midlet.display);
          String[] ArStrCity = ParseData.split(strCities,"~");
          // The list was filled from the same file in the same order, so the selected index picks
          // the matching entry; for an entry "0085-London", index 0 of the "-" split gives the
          // code and index 1 the name.
          strCityCode = ParseData.split(ArStrCity[cityList.getSelectedIndex()],"-")[0];
          strCityName = ParseData.split(ArStrCity[cityList.getSelectedIndex()],"-")[1];
          new MakemeThreaded( this , objParseData);
          midlet.display.setCurrent( this );
        }else if( c == back ){
          midlet.display.setCurrent( this );
        }
		}
   }

   public boolean isRefresh() {
        return isRefresh;
	}

    public void setRefresh( boolean pValue){
			isRefresh=pValue;
	}

    List getExclusiveList(){

        // Later calls return the same list, keeping the selection it last had.
        if( cityList==null ) {
          cityList = new List("Cities", List.EXCLUSIVE );
          String strCities = readUnicodeFile("UK.txt", midlet.display);
          String[] ArStrCity = ParseData.split(strCities,"~");
          for( int i=0; i < ArStrCity.length; i++ ){
            String[] strCity = ParseData.split(ArStrCity[i],"-");
            // Only the name part is shown; the code is taken from the file again when OK is
            // pressed.
            cityList.append(strCity[1], null);
          }
          cityList.addCommand(back);
          cityList.addCommand(ok);
          cityList.setCommandListener(this);
        }
      return cityList;
   }


	/**
	 * Copies an sw by sh window of fontMap: the map is drawn with its top-left at (tx, ty) and
	 * anything outside the new image is clipped, so tx = -16, ty = 0, sw = 8 yields map columns 16
	 * to 23.
	 */
	protected Image cutBitmapFont(Image fontMap, int tx, int ty, int sw, int sh) {
    	Image target = Image.createImage(sw, sh);
        Graphics g = target.getGraphics();
        g.drawImage(fontMap, tx, ty, 0);
        return target;
   }

    protected String readUnicodeFile(String filename, FakeDisplay disp) {
      // Read the text file into a StringBuffer
      StringBuffer buffer = null;
      // Receives the input bytes
      InputStream is = null;
      // Used to read characters from the stream
      InputStreamReader isr = null;
      try {
        // Open the file as a input stream
          is = CalraRel.getResourceAsStream(getClass(), filename, "MyCanvas");
        // A missing resource becomes an exception so it reaches the same alert path as read
        // errors.
        if (is != null) {
            // Connect the reader to the InputStream
            isr = new InputStreamReader(is);
            // Initialize the StringBuffer
            buffer = new StringBuffer();
            int ch;
            // Read the file
            while ((ch = isr.read()) > -1) {
              buffer.append((char)ch);
            }
          } else {
            // File does not exist
            throw new Exception("File Does Not Exist");
          }

        // Close the InputStreamReader
        if (isr != null) {
          isr.close();
        }
      } catch (Exception ex) {
        // Notify the user with an error message
        Alert alt = new Alert("IN FIle");
        alt.setString(ex.getMessage());
        // The method still returns after the alert: "" when the file was not found, or the text
        // read so far if reading failed midway.
        disp.setCurrent(alt);
      }
      // Return the String, empty when the file could not be read
      return buffer == null ? "" : buffer.toString();
    }



public static void staticSuperCleaningRoutine() {
   }

    /**
     * Repeats the static initializer's CalraRel registration on demand.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("MyCanvas");
    }

    /**
     * Key events go to CalraRel. The __key methods below do nothing.
     */
    public void keyPressed(int keyCode) {
        // Key input is handed to CalraRel with this canvas as the source.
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
