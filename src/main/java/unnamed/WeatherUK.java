package unnamed;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

public class WeatherUK extends FakeMIDlet {

    protected FakeDisplay display;
    private MyCanvas canvas;
    private flashScreen flshScr;

    static {
        CalraRel.classLoaded("WeatherUK");
    }

    public WeatherUK()  {
     display = FakeDisplay.getDisplay(this);
    }

   /*
   This method is called when the midlet is start i.e yur main() Called
   */
    public void startApp(){

      flshScr = new flashScreen( this );
      display.setCurrent(flshScr);
      // Polls once a second until the splash screen is shown, so it is visible before the blocking
      // load below. Interrupts are ignored.
      while(!flshScr.isShown()){
        try{
          Thread.sleep(1000);
        }catch( InterruptedException e){
        }
       }
    ParseData objParseData = new ParseData();
    // The data is fetched and parsed before the canvas exists, so the first paint already sees
    // strData or rawData.
    objParseData.weatherGET("0085", display);
    objParseData.parseString();

      canvas  = new MyCanvas( this , objParseData );
      display.setCurrent( canvas );
      flshScr = null;
    }

  /*
  This method is called when the midlet is paused
  */
    public void pauseApp(){}

  /*
  This method is called when the midlet is destroyed
  */
    public void destroyApp( boolean unconditional ){}

  /*
  Quits Midlet  
  */
    public void exitMIDlet(){
      // destroyApp does nothing, so notifyDestroyed alone ends the MIDlet.
      this.destroyApp( true );
      this.notifyDestroyed();
    }

    

public static void staticSuperCleaningRoutine() {
           
   }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("WeatherUK");
    }
}
