package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

/**
 * Главнный класс MIDlet приложения.
 */
public class c extends FakeMIDlet implements CommandListener {

    /**
     * Caps both the input field capacity and the length of any text put on the result screen by
     * checkString.
     */
    private final static int MAX_TEXT_SIZE = 4000;
    
    // ************************ Глоабальные переменные **************************
    
    /** 
     * Обьект Form, поле, выводящее сообщение
     * при ошибки перевода
     */
    protected Form errorBox;  
    /** Поля ввода текста */    
    protected TextField textField; 
    /** Основной обьект для вывода информации на экран */        
    protected FakeDisplay display;
    /** Приложение уже бло запущенно */    
    protected boolean started = false;
    
    // *************************** Команды и поля вывода *************************

    // Используемые команды 
    private Command exitCommand = null;     // Выхода из програмы     
    private Command translateCommand = null;      // Перевода с англ. на русский    
    private Command inputwordCommand = null; // Ввода нового слова
    private Command searchinetCommand = null; // Поиска в инете
    private Command helpCommand = null;      // Помощь
    private Command backCommand = null;      // Назад из помощи
    private Command okCommand = null;        // Ок из списка переведеных слов
    private Command backToListCommand = null; // Наза к списку

    // Обьекты для вывода текстовых и графических сообщений
    Form backUpForm = null;
    Form form;          // Главная форма
    Form textBox;       // Переведенное слово
    Form helpBox;       // Помощь
    List listForm;      // Список слов при совподении нескольких вариантов
                        // перевода одного слова
    PropertiesFile resources; // Обьект для работы с пропертисами
    
    // Строки, используемые программой, берутся из пропертисов
    String TITLE;           // Заголовок
    String EXIT;            // Выхода
    String TRANSLATE;       // Перевода
    String INPUT_WORD;     // Ввода нового слова
    String WAIT;            // Надпись "Подождите..."
    String ERROR;            // Слово не может быть переведено
    String TITLE_TEXT_BOX;   // Титульная строка для TextField в команде ввода слова
    String HELP;            // Помощь
    String BACK;            // Назад из помощи
    String BACK_TO_LIST;   // В список из элемента списка 
    String TEXT_LENTH;      // В списке укаказно слишком коротке слово
    
    /**  Результаты последнего перевода */
    Hashtable tranHash = new Hashtable();

    static {
        CalraRel.classLoaded("c");
    }
    
    public c() {
   
    }

    /**
     * Инициализация прогрвмы и отображение начального экрана
     */
    protected void startApp() {
        // startApp runs again after every resume from pause, so the screens and commands are built
        // only on the first call.
        if (!started) {
            //Достаем параметры из проперти-файла
            resources = new PropertiesFile("properties", "mymidlet", "properties");
            // When loading succeeds, a key missing from the file yields an empty string, not the
            // English default below.
            if (resources.load()) {
                TITLE = resources.get("title");
                EXIT = resources.get("exitCommand");
                TRANSLATE = resources.get("tranCommand");
                INPUT_WORD = resources.get("inCommand");
                WAIT = resources.get("miniature");
                ERROR = resources.get("error");
                TITLE_TEXT_BOX = resources.get("text_box_title");
                HELP = resources.get("help");
                BACK = resources.get("back");
                BACK_TO_LIST = resources.get("back_to_list");
                TEXT_LENTH = resources.get("text_length");
            }
            else {
                TITLE = "mDictionary";
                EXIT = "Exit";
                TRANSLATE = "Translate";
                INPUT_WORD = "Input word";
                WAIT = "Wait rlease...";
                ERROR = "Sorry, word not found in mobile base. Search in internet?";
                TITLE_TEXT_BOX = "Input translated word";
                HELP = "Help";
                BACK = "Back";
                BACK_TO_LIST = "To list";
                TEXT_LENTH = "yo!";
            }
            //Цепляем команды и связываем их с выводными формами
            exitCommand = new Command(EXIT, Command.EXIT, 1);
            // Lower priority numbers come first, so Translate is placed ahead of Exit on the main
            // form.
            translateCommand = new Command(TRANSLATE, Command.OK, 0);
            inputwordCommand = new Command(INPUT_WORD, Command.OK, 0);
            searchinetCommand = new Command("Internet", Command.SCREEN, 2);
            helpCommand = new Command(HELP, Command.SCREEN, 3);
            backCommand = new Command(BACK, Command.BACK, 0);
            okCommand = new Command("Ok", Command.OK, 0);
            backToListCommand = new Command(BACK_TO_LIST, Command.SCREEN, 2);
            
            //Создаем новые Displayable компоненты
            form = new Form(TITLE);
            errorBox = new Form(TITLE);
            helpBox = new Form(HELP);
            textBox = new Form(TITLE);
            listForm = new List(TITLE, List.IMPLICIT);
            textField = new TextField(TITLE_TEXT_BOX, "", MAX_TEXT_SIZE, TextField.ANY);
            
            // Get a Display object
            display = FakeDisplay.getDisplay(this);

            started = true;
            
            textBox.addCommand(exitCommand);
            textBox.addCommand(inputwordCommand);
            textBox.addCommand(backToListCommand);
            textBox.setCommandListener(this);
            
            errorBox.addCommand(exitCommand);
            errorBox.addCommand(inputwordCommand);
            errorBox.addCommand(helpCommand);
            errorBox.setCommandListener(this);
            
            helpBox.addCommand(backCommand);
            helpBox.setCommandListener(this);

            form.addCommand(exitCommand);
            form.addCommand(translateCommand);
            form.addCommand(helpCommand);
            form.setCommandListener(this);
            // The input field is always item 0 of the main form, so any status message appended
            // later sits at index 1.
            form.append(textField);
            
            listForm.addCommand(exitCommand);
            listForm.addCommand(okCommand);
            listForm.addCommand(inputwordCommand);
            listForm.setCommandListener(this);
            
            display.setCurrent(form);

        }
    }

    /**
     * Проверка строки на размер.
     * @param text проверяемый текст.
     * @return проверенный текст.
     */
    String checkString(String text) {
        // For example, a 4500-character text keeps only its first 4000 characters.
        if (text.length() > MAX_TEXT_SIZE) {
            text = text.substring(0, MAX_TEXT_SIZE);
        }
        return text;
    }

    /**
     * Очистка списка переведнных слов
     */
    void deleteFromWordList() {
        // Each delete shifts the remaining items down, so index 0 is removed size times to empty
        // the list.
        int size = listForm.size();
        for(int i=0; i<size; i++) {
            listForm.delete(0);
        }
    }

    /**
     * Осуществляет выход из данного приложения.
     */
    private void exitMIDlet() {
        this.notifyDestroyed();
    }
    
    /**
     * Обработчик команд для данного приложения
     *
     * @param c выполняемая команда.
     * @param s экран, с которого поступла команда.
     */
    public void commandAction(Command c, Displayable s) {
            // If the preview call returns true, it has handled the command and nothing below runs.
            if (CalraRel.previewCommandAction(this, c, s)) return;
        // Чистим
        if (form.size() == 2) form.delete(1);
        for (int i = 0; i < textBox.size(); i++) textBox.delete(i);
        // The error stays while Help is open, so Back returns to it.
        if (!c.equals(helpCommand) && !c.equals(backCommand))
            for (int i = 0; i < errorBox.size(); i++) errorBox.delete(i);
        for (int i = 0; i < helpBox.size(); i++) helpBox.delete(i);

        if (c.equals(exitCommand)) {
            exitMIDlet();
        }

        if (c.equals(translateCommand)) {
            // Берем слово, очищаем от пробелов, проверяем длину
            String str = textField.getString();
            str = str.trim();
            // A single letter or an empty input shows the TEXT_LENTH message and leaves the
            // current screen unchanged.
            if (str.length() < 2) {
                form.append(TEXT_LENTH);
                return;
            }
            if (!str.equals("") && !(str == null)) {
                // Приготовка к выводу
                
                 //*** Перрменть для работы с мобильной базой
                UTFFileReader trn;
                // Чистим окно выщвда
                textField.setLabel("");
                textField.setString("");
                // This message stays at index 1 until the next command removes it.
                form.append(WAIT);
                // Создаем обьект для доступа к словарю.
                trn = new UTFFileReader("en_rus/", str.toLowerCase());
                // Получаем переведенное слово.
                tranHash = trn.getTranslatedString();
                // A null table means the word is not in the local dictionary.
                if ( tranHash != null) {
                    // Выводим его
                    deleteFromWordList();

                    Enumeration keys = tranHash.keys();
                    // With several matching entries the user picks one from the list, and its
                    // translation is looked up again in tranHash.
                    if(tranHash.size() >1) {
                       while(keys.hasMoreElements())
                                listForm.append((String)keys.nextElement(), null);

                        trn.unload();  // Чистим память
                        display.setCurrent(listForm);
                    }
                    else {
                        // Если оно единственное
                        Object o  = keys.nextElement();
                        // The single word is also put in the list, so "To list" from the result
                        // screen still shows it.
                        listForm.append((String)o, null);
                        String tempStr = checkString(o+"="+tranHash.get(o));
                        textBox.append(tempStr);
                        trn.unload();  // Чистим память
                        display.setCurrent(textBox);
                    }
                }
                else{
                    //Если в мобильной базе не нашли! Выводим сообщение с ошибкой
                    errorBox.append(ERROR);
                    display.setCurrent(errorBox);
                }
            }
        }
        if (c.equals(inputwordCommand)) {
            // Подготовка  и вывод экрана.
            textField.setLabel(TITLE_TEXT_BOX);
            textField.setMaxSize(MAX_TEXT_SIZE);
            textField.setString("");
            if (form.size() == 2)  form.delete(1); 
            display.setCurrent(form);
        }

        if(c.equals(helpCommand)) {
            // Help is attached only to the main form and the error screen, so the current screen
            // is a Form here.
            backUpForm = (Form)display.getCurrent();
            HelpTextReader helpIndeks = new HelpTextReader();
            helpBox.append(helpIndeks.get());
            display.setCurrent(helpBox);
        }
        // Из списка выбрано одно слово. Выводим само слово и его перевод
        if(s == listForm) {
            // In an IMPLICIT list, choosing an item arrives as List.SELECT_COMMAND, so it is
            // handled the same way as Ok.
            if(c.equals(okCommand) || c == List.SELECT_COMMAND){
                String str = listForm.getString(listForm.getSelectedIndex());
                // The list items are the keys of the last translation's table, so the same table
                // provides the value.
                String tempStr = checkString(str+'=' +tranHash.get(str));
                textBox.append(tempStr);
                display.setCurrent(textBox);
            }
        }
        if(c.equals(backToListCommand)){
            display.setCurrent(listForm);
        }
        // Back goes to the screen saved when Help was opened, and does nothing if Help was never
        // opened.
        if(c.equals(backCommand) && backUpForm!= null){
            display.setCurrent(backUpForm);
        }
    }

    protected void pauseApp() {
    }
    
    protected void destroyApp(boolean unconditional) {
      exitMIDlet();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("c");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
