/*
 * Looks up a typed phone number: it names the country from the first digits, then reads a resource
 * file chosen by the number's prefix and lists every operator range that the number starts with.
 * One static form is replaced for each screen: buildForm makes the entry form, searchNumber and
 * the help command build result or help forms, and showForm displays whichever is current. The
 * constructor stores the instance and display in statics, so AboutCanvas can reach them through
 * getInstance and return through showForm.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

/**
 * MIDlet run under CalraRel that looks up the country and operator of a phone number from its
 * leading digits.
 */
public class MobileCodes extends FakeMIDlet implements CommandListener {
    static {
        CalraRel.classLoaded("MobileCodes");
    }

    /**
     * Set by the constructor and null before it runs; AboutCanvas depends on it.
     */
    private static MobileCodes instance = null;
    private static FakeDisplay display;
    private Command exitCommand = new Command("exit", Command.EXIT, 1);
    private Command aboutCommand = new Command("about", Command.HELP, 1);
    private Command searchCommand = new Command("search", Command.OK, 2);
    private Command backCommand = new Command("back", Command.BACK, 1);
    private Command helpCommand = new Command("help", Command.HELP, 1);
    /**
     * Replaced by each screen, so showForm always shows the most recently built form.
     */
    private static Form form;
    private TextField phoneField;
    

    public MobileCodes() {
        display = FakeDisplay.getDisplay(this);
        instance = this;
        buildForm();
        showForm();        
    }
    
    public final void startApp() {
        showForm();
    }

    /**
     * Each call creates a new phone field, so going back to the entry screen drops the previous
     * input.
     */
    final void buildForm() {
        form=new Form("search");
        phoneField=new TextField(null, "", 36, TextField.PHONENUMBER);
        form.append(phoneField);
        form.append("please, enter phone number (ex., \"79261234567\") and push \"search\"");
        form.addCommand(searchCommand);
        form.addCommand(helpCommand);
        form.addCommand(aboutCommand);
        form.addCommand(exitCommand);
        form.setCommandListener(this);        
    }
    
    static final void showForm() {
        display.setCurrent(form);
    }
 
    public final static MobileCodes getInstance() {
        return instance;
    }
    
    final void searchNumber(String number) {
        int i, m, n;
        String str="", operator, fromStr, toStr;
        boolean found=false;
        form=null;
        form=new Form(number);
        // Only the country prefixes 1, 7 and 52 get a heading; other numbers rely on operator
        // matches alone.
        if(number.substring(0, 1).compareTo("1")==0) {
            found=true;
            form.append("United States Proper\n1\n------\n");
        } else if(number.substring(0, 1).compareTo("7")==0) {
            found=true;
            form.append("Russia Proper\n7\n------\n");
        } else if(number.substring(0, 2).compareTo("52")==0) {
            found=true;
            form.append("Mexico Proper\n52\n------\n");
        }
        // The file name is normally the first two digits, extended for some prefixes: 21 uses
        // three digits, 79 uses four and 52 uses five. For example, 79261234567 reads /data/7926.
        str=number.substring(0, 2);
        if(str.compareTo("21")==0) str=number.substring(0, 3);
        else if(str.compareTo("79")==0) str=number.substring(0, 4);
        else if(str.compareTo("52")==0) str=number.substring(0, 5);
        i=Integer.parseInt(str);

        // If the resource is missing, o is null, no operators are listed, and only the country
        // heading or "nothing found" appears.
        InputStream o = CalraRel.getResourceAsStream(this.getClass(), "/data/" + str, "MobileCodes");	

        if(o!=null) {
            try {
                // Each line is read character by character up to '\n', then split at two tabs into
                // operator, range start and range end.
                while((i=o.read())!=-1) {
                    str="";
                    while((char)i!='\n') {
                        str+=(char)i;
                        i=o.read();
                    }
                    i=str.indexOf("\t");
                    m=str.indexOf("\t", i+1);
                    operator=str.substring(0, i);
                    fromStr=str.substring(i+1, m);
                    toStr=str.substring(m+1);
                    n=Integer.parseInt(fromStr);
                    // The range end is trimmed, which drops any trailing whitespace such as a
                    // carriage return before parsing.
                    m=Integer.parseInt(toStr.trim());
                    // Each number in the range becomes a string and is tested as a prefix of the
                    // input. For a line with the range 79260 to 79262, 79261234567 matches only
                    // 79261 and gets one entry.
                    for(i=n;i<=m;i++) {
                        str=String.valueOf(i);
                        if(number.indexOf(str)==0) {
                            found=true;
                            form.append(operator+"\n"+str+"\n------\n");
                        }
                    }
                }
                o.close();
            } catch(IOException IOExc){}
        }
        // found is also true after a country heading, so "nothing found" appears only when neither
        // a country nor an operator matched.
        if(found==false) {
            form.append("nothing found\n------\n");
        }
        form.addCommand(backCommand);
        form.setCommandListener(this);
        showForm();
    }
    
    //переопределяемые методы
    public final void pauseApp() {};
    
    public final void destroyApp(boolean b) {};
    
    //обработчик событий
    public final void commandAction(Command c, Displayable d) {
        // When CalraRel reports that it handled the command, nothing more is done.
        if (CalraRel.previewCommandAction(this, c, d)) {
            return;
        }

        if(c==exitCommand) { //команда exit
            notifyDestroyed();
            return;
        }
        if(c==searchCommand) { //команда search
            if(phoneField.getString().compareTo("")==0) {
                Alert a=new Alert("error");
                a.setString("empty phone number!");
                a.setTimeout(Alert.FOREVER);
                display.setCurrent(a);
                return;
            }
            // The 9-digit minimum also makes sure the prefixes of up to five characters taken in
            // searchNumber exist.
            if(phoneField.getString().length()<9) {
                Alert a=new Alert("error");
                a.setString("minimum 9 digits");
                a.setTimeout(Alert.FOREVER);
                display.setCurrent(a);
                return;
            }
            searchNumber(phoneField.getString());
            return;
        }
        if(c==backCommand) { //команда back
            // Back is used on both the result and help forms, and it always rebuilds a fresh entry
            // form.
            buildForm();
            showForm();
            return;
        }
        if(c==aboutCommand) { //команда about
            AboutCanvas ac=new AboutCanvas();	    
            display.setCurrent(ac);
            return;
        }
        if(c==helpCommand) { //команда help
            // The help text replaces the entry form; back rebuilds the entry form.
            form=null;
            form=new Form("help");
            form.append("This is cellphone number's prefix directory, it helps You to find out where your interlocutor is situated. This freeware is available at http://examplesoft.example or http://wap.examplesoft.example. If You found it helpful, please help us to expand the database. You can fill a simple form at http://examplesoft.example/mobilecodes/ from your cellphone, PPC or PC. We need a your phone number and region information (for example: +15555550100, St. Louis, MO, USA). This information is confidential and will be deleted as soon as we add your prefix.");
            form.addCommand(backCommand);
            form.setCommandListener(this);
            showForm();
            return;
        }
    };

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("MobileCodes");
        // Besides the class-load report, this clears the stored instance, so getInstance returns
        // null until a new MobileCodes is constructed.
        instance = null;
    }

    /**
     * Clears every static reference; showForm and AboutCanvas cannot be used again until the
     * constructor runs again.
     */
    public static void staticSuperCleaningRoutine() {
        instance = null;
        display = null;
        form = null;
    }
}
