package calrarel;

import com.elrivan.Common.b;
import com.elrivan.Desktop.Midlet.CorePlugIn;
import com.elrivan.Desktop.Midlet.IOPlugIn;
import com.elrivan.Desktop.Midlet.J2ME_Canvas;
import com.elrivan.Desktop.Midlet.Midlet;
import com.elrivan.Desktop.Midlet.NetworkIOPlugIn;
import com.elrivan.Desktop.Midlet.RandomAccessFile;
import com.elrivan.Desktop.Midlet.a;
import com.elrivan.Desktop.VM.c;
import com.zalvafen.ControlCanvas;
import com.zalvafen.FileSystemAccessor;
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
        // name, so "Midlet" or "IniFile" alone matches nothing. Three classes are called a. Only
        // the Midlet one is imported, so the VM and Common ones must stay fully qualified in their
        // calls, or the call would bind to the imported one.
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
        else if (pcCName.equals("com.zalvafen.FileSystemAccessor"))
            FileSystemAccessor.staticClinitSuperClone();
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
            a.staticClinitSuperClone();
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
            c.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Desktop.VM.a"))
            com.elrivan.Desktop.VM.a.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Common.a"))
            com.elrivan.Common.a.staticClinitSuperClone();
        else if (pcCName
                .equals("com.elrivan.Common.b"))
            b.staticClinitSuperClone();

    }

    /**
     * Same dispatch as reinitClass but to staticSuperCleaningRoutine. It uses the same name forms,
     * ignores unknown names in the same way and throws the same NullPointerException on null.
     */
    public static void cleanClass(String pcCName) {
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
        else if (pcCName.equals("com.zalvafen.FileSystemAccessor"))
            FileSystemAccessor.staticSuperCleaningRoutine();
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
            a.staticSuperCleaningRoutine();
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
            c.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Desktop.VM.a"))
            com.elrivan.Desktop.VM.a.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Common.a"))
            com.elrivan.Common.a.staticSuperCleaningRoutine();
        else if (pcCName
                .equals("com.elrivan.Common.b"))
            b.staticSuperCleaningRoutine();
    }
}
