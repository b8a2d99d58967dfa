/*
 * Maps the class names recorded by CalraRel.classLoaded to each class's two static hooks. After
 * the running application ends, CalraRel.destroyed walks loadedClasses in the order the names
 * first arrived and calls cleanClass on each, then sets cleaned. The next CalraRel.start walks the
 * same list through reinitClass before it creates the new application, so each listed class gets
 * its load notice back. Both walks run inside synchronized static methods of CalraRel, under its
 * class lock. Each method is a single else-if chain, so the first matching name wins and no name
 * reaches more than one branch.
 */
package calrarel;

import com.elrivan.Desktop.Midlet.CorePlugIn;
import com.elrivan.Desktop.Midlet.IOPlugIn;
import com.elrivan.Desktop.Midlet.J2ME_Canvas;
import com.elrivan.Desktop.Midlet.Midlet;
import com.elrivan.Desktop.Midlet.NetworkIOPlugIn;
import com.elrivan.Desktop.Midlet.RandomAccessFile;
import com.elrivan.Desktop.Midlet.TileMap;
import com.elrivan.Desktop.VM.BasicException;
import com.elrivan.Desktop.VM.ExecutionFrame;
import com.zalvafen.ControlCanvas;
import com.zalvafen.IniFile;
import com.zalvafen.MessageBox;
import com.zalvafen.Splash;

import unnamed.GMCanvas;
import unnamed.Gismeteo;
import unnamed.MakemeThreaded;
import unnamed.MyCanvas;
import unnamed.ParseData;
import unnamed.WeatherUK;
import unnamed.flashScreen;

import com.prirarel.mobiled.MoDisplayBase;
import com.prirarel.mobiled.MoHttp;
import com.prirarel.mobiled.MoMIDLet;
import com.prirarel.mobiled.MoTDisplay;
import com.prirarel.mobiled.USCodes;

import unnamed.AboutCanvas;
import unnamed.Bankomat;
import unnamed.DictionaryIndex;
import unnamed.IconLoader;
import unnamed.MobileCodes;

/**
 * Dispatches the two static hooks to a fixed set of classes by name. Both methods must list the
 * same names: a class added to only one of them gets only half of the hooks.
 */
public abstract class ClassManager {
    /**
     * Calls staticClinitSuperClone on the class whose name matches. The classes shown here pass
     * the same name to CalraRel.classLoaded that their static initializer passes, so this repeats
     * their load notice. An unknown name does nothing; a null name throws NullPointerException at
     * the first equals.
     */
    public static void reinitClass(String pcCName) {
        // Classes in the unnamed package match by simple name and all others by fully qualified
        // name, so "Midlet" or "IniFile" alone matches nothing. TileMap reports itself as
        // com.elrivan.Desktop.Midlet.a, ExecutionFrame as VM.c and BasicException as VM.a; in the
        // unnamed package AboutCanvas is a, DictionaryIndex and HelpTextReader are both b, and
        // IconLoader and c are both c, so those names reach both classes; PropertiesFile is d.
        if (pcCName.equals("MakemeThreaded"))
            MakemeThreaded.staticClinitSuperClone();
        else if (pcCName.equals("MyCanvas"))
            MyCanvas.staticClinitSuperClone();
        else if (pcCName.equals("ParseData"))
            ParseData.staticClinitSuperClone();
        else if (pcCName.equals("WeatherUK"))
            WeatherUK.staticClinitSuperClone();
        else if (pcCName.equals("flashScreen"))
            flashScreen.staticClinitSuperClone();
        else if (pcCName.equals("Gismeteo"))
            Gismeteo.staticClinitSuperClone();
        else if (pcCName.equals("GMCanvas"))
            GMCanvas.staticClinitSuperClone();
        else if (pcCName.equals("com.zalvafen.ControlCanvas"))
            ControlCanvas.staticClinitSuperClone();
        else if (pcCName.equals("com.zalvafen.IniFile"))
            IniFile.staticClinitSuperClone();
        else if (pcCName.equals("com.zalvafen.MessageBox"))
            MessageBox.staticClinitSuperClone();
        else if (pcCName.equals("com.zalvafen.Splash"))
            Splash.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.CorePlugIn"))
            CorePlugIn.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.NetworkIOPlugIn"))
            NetworkIOPlugIn.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.a"))
            TileMap.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.J2ME_Canvas"))
            J2ME_Canvas.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.IOPlugIn"))
            IOPlugIn.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.RandomAccessFile"))
            RandomAccessFile.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.Midlet"))
            Midlet.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Desktop.VM.c"))
            ExecutionFrame.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Desktop.VM.a"))
            BasicException.staticClinitSuperClone();
        else if (pcCName.equals("a"))
            AboutCanvas.staticClinitSuperClone();
        else if (pcCName.equals("MobileCodes"))
            MobileCodes.staticClinitSuperClone();
        else if (pcCName.equals("com.prirarel.mobiled.MoDisplayBase"))
            MoDisplayBase.staticClinitSuperClone();
        else if (pcCName.equals("com.prirarel.mobiled.MoHttp"))
            MoHttp.staticClinitSuperClone();
        else if (pcCName.equals("com.prirarel.mobiled.MoMIDLet"))
            MoMIDLet.staticClinitSuperClone();
        else if (pcCName.equals("com.prirarel.mobiled.MoTDisplay"))
            MoTDisplay.staticClinitSuperClone();
        else if (pcCName.equals("com.prirarel.mobiled.USCodes"))
            USCodes.staticClinitSuperClone();
        else if (pcCName.equals("c")) {
            // One entry in loadedClasses covers both classes here. classLoaded skips a name it
            // already holds, so if IconLoader and c both reported "c", the list still has it once,
            // and this branch is what reaches the second class.
            IconLoader.staticClinitSuperClone();
            // Calling a static method initializes its class first if that has not happened yet, so
            // this line can load c even when only IconLoader had reported the name. Any repeat
            // report of "c" from that initialization finds the name already present and adds
            // nothing.
            unnamed.c.staticClinitSuperClone();
        } else if (pcCName.equals("b")) {
            // With loadedClasses holding, say, "MyCanvas", "b" and "ParseData", the loop in
            // CalraRel.start calls reinitClass three times, and this branch runs the load hooks of
            // both DictionaryIndex and HelpTextReader from the single "b" entry.
            DictionaryIndex.staticClinitSuperClone();
            // Written with its package because the file does not import HelpTextReader. Inside the
            // branch the order is fixed, with DictionaryIndex's hook first.
            unnamed.HelpTextReader.staticClinitSuperClone();
        } else if (pcCName.equals("Bankomat"))
            Bankomat.staticClinitSuperClone();
        else if (pcCName.equals("HelpReader"))
            unnamed.HelpReader.staticClinitSuperClone();
        else if (pcCName.equals("MobileDictionary"))
            unnamed.MobileDictionary.staticClinitSuperClone();
        else if (pcCName.equals("UTFFileReader"))
            unnamed.UTFFileReader.staticClinitSuperClone();
        else if (pcCName.equals("d"))
            unnamed.PropertiesFile.staticClinitSuperClone();

    }

    /**
     * Same dispatch as reinitClass but to staticSuperCleaningRoutine. It uses the same name forms,
     * ignores unknown names in the same way and throws the same NullPointerException on null.
     */
    public static void cleanClass(String pcCName) {
        // Called once per recorded name while CalraRel.destroyed holds the CalraRel class lock,
        // after running is already null. A hook that waited for another thread to enter
        // CalraRel.start or destroyed would never return, since those need the same lock. For the
        // classes whose code is shown here (BasicException, ExecutionFrame and ParseData) the
        // routine is empty, so their names pass through this chain without effect.
        if (pcCName.equals("MakemeThreaded"))
            MakemeThreaded.staticSuperCleaningRoutine();
        else if (pcCName.equals("MyCanvas"))
            MyCanvas.staticSuperCleaningRoutine();
        else if (pcCName.equals("ParseData"))
            ParseData.staticSuperCleaningRoutine();
        else if (pcCName.equals("WeatherUK"))
            WeatherUK.staticSuperCleaningRoutine();
        else if (pcCName.equals("flashScreen"))
            flashScreen.staticSuperCleaningRoutine();
        else if (pcCName.equals("Gismeteo"))
            Gismeteo.staticSuperCleaningRoutine();
        else if (pcCName.equals("GMCanvas"))
            GMCanvas.staticSuperCleaningRoutine();
        else if (pcCName.equals("com.zalvafen.ControlCanvas"))
            ControlCanvas.staticSuperCleaningRoutine();
        else if (pcCName.equals("com.zalvafen.IniFile"))
            IniFile.staticSuperCleaningRoutine();
        else if (pcCName.equals("com.zalvafen.MessageBox"))
            MessageBox.staticSuperCleaningRoutine();
        else if (pcCName.equals("com.zalvafen.Splash"))
            Splash.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.CorePlugIn"))
            CorePlugIn.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.NetworkIOPlugIn"))
            NetworkIOPlugIn.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.a"))
            TileMap.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.J2ME_Canvas"))
            J2ME_Canvas.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.IOPlugIn"))
            IOPlugIn.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.RandomAccessFile"))
            RandomAccessFile.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Desktop.Midlet.Midlet"))
            Midlet.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Desktop.VM.c"))
            ExecutionFrame.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Desktop.VM.a"))
            BasicException.staticSuperCleaningRoutine();
        else if (pcCName.equals("a"))
            AboutCanvas.staticSuperCleaningRoutine();
        else if (pcCName.equals("MobileCodes"))
            MobileCodes.staticSuperCleaningRoutine();
        else if (pcCName.equals("com.prirarel.mobiled.MoDisplayBase"))
            MoDisplayBase.staticSuperCleaningRoutine();
        else if (pcCName.equals("com.prirarel.mobiled.MoHttp"))
            MoHttp.staticSuperCleaningRoutine();
        else if (pcCName.equals("com.prirarel.mobiled.MoMIDLet"))
            MoMIDLet.staticSuperCleaningRoutine();
        else if (pcCName.equals("com.prirarel.mobiled.MoTDisplay"))
            MoTDisplay.staticSuperCleaningRoutine();
        else if (pcCName.equals("com.prirarel.mobiled.USCodes"))
            USCodes.staticSuperCleaningRoutine();
        else if (pcCName.equals("c")) {
            // Calling a static method on a class that is not yet initialized runs its static
            // initializer first. For a class that reports itself as "c", this calls classLoaded
            // during the walk in CalraRel.destroyed, which rereads loadedClasses.size() on each
            // pass. The name is already there, so the list does not grow under the loop.
            IconLoader.staticSuperCleaningRoutine();
            // Written with its package because the file does not import unnamed.c. Its routine
            // runs after IconLoader's, the same order as the load hooks in reinitClass.
            unnamed.c.staticSuperCleaningRoutine();
        } else if (pcCName.equals("b")) {
            // Both routines run for the single "b" entry even when the ended application used only
            // one of DictionaryIndex and HelpTextReader. Calling the other one's routine loads
            // that class now, as in the "c" branch.
            DictionaryIndex.staticSuperCleaningRoutine();
            // The same two classes, in the same order, as the "b" branch of reinitClass.
            unnamed.HelpTextReader.staticSuperCleaningRoutine();
        } else if (pcCName.equals("Bankomat"))
            Bankomat.staticSuperCleaningRoutine();
        else if (pcCName.equals("HelpReader"))
            unnamed.HelpReader.staticSuperCleaningRoutine();
        else if (pcCName.equals("MobileDictionary"))
            unnamed.MobileDictionary.staticSuperCleaningRoutine();
        else if (pcCName.equals("UTFFileReader"))
            unnamed.UTFFileReader.staticSuperCleaningRoutine();
        else if (pcCName.equals("d"))
            unnamed.PropertiesFile.staticSuperCleaningRoutine();
    }
}
