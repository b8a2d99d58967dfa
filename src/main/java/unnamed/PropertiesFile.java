package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.util.Hashtable;

import calrarel.CalraRel;

/**
 * Класс для работы с пропертисами.
 * Поддерживается работа приложения при разных локалях!!!
 */
public class PropertiesFile {

    /*** Символ разделения ключа и значения */
    public static final char DELIMITER = '=';


    /** Таблица ключей-значений */
    private Hashtable hashtable;
    /** Буфер для считывания ключей и значений  */
    private StringBuffer buffer = new StringBuffer();
    /**  End of file  */
    private boolean endFile = false;
    /** Имя файла с путем */
    private String fileName = null;
    /** Путь к файлу пропертисов. */
    private String directory;
    /** Расширение файла по умполчанию */
    private String extension = "";
    /** Имя файла пропертисов без расширения  */
    private String baseName;
    /** Флаг, указвющий не загружен ли фрайл с ключ,значением */
    private boolean load = false;
    /** Если в работе с файлом просходит ошибка, то ставиться  */
    private boolean error = false;

    static {
        CalraRel.classLoaded("d");
    }
 
/**
 * Конструктор  файла свойств..
 *
 * @param dir путь к файлу свойств, например, my_dir
 * @param file имя файла свойств без расширения, например my_file
 * @param ext  расширение, например properties
 */
public PropertiesFile(String dir, String file, String ext) {
    extension = ext;
    load = false;
    baseName = file;
    // For example, "properties" becomes directory "/properties/", while null or a blank string
    // becomes just "/".
    if(dir == null || dir.trim().length() == 0) dir = "";
    else dir = dir + '/';
    directory = "/"+ dir;
}

/**
 * Получение значения по ключу.
 * @return значение
 * @param key ключ
 */
public String get(String key) {
        // Loads on first use. If loading fails, every key returns an empty string.
        if(!load)
            if(!load()) return "";
        String value = (String)hashtable.get(key);
        if(value == null) value = "";
        return value;
}

public void unload() {
    hashtable = null;
    // The name parts are cleared only after a file name has been chosen. Later lookups then reuse
    // fileName.
    if (fileName != null) {
      baseName = null; extension = null; directory = null;
    }
    load = false; endFile = true; buffer = null;
}

/**
 * Загрузка файла свойст в таблицу хэш.
 * @return true - в случае удачи, иначе false.
 */
public boolean load() {
     // The error flag stays set, so after one failure no further load is attempted.
     if(error) return false;
     InputStream inputStream;
     DataInputStream dataStream = null;
     try {
       inputStream = getInputStream();
       if(inputStream == null) return false;
       dataStream = new DataInputStream(inputStream);

       hashtable = new Hashtable();
       endFile = false;
       buffer = new StringBuffer();

       String key = readKey(dataStream);
       while (key!=null) {
            key = key.trim();
             // Keys that are blank after trimming are skipped without reading a value.
             if(key.length() > 0) {
               String value = readValue(dataStream);
               if(value != null)  {
                 value = value.trim();
                 hashtable.put(key, value);
               }
             }
             key = readKey(dataStream);
       }
       dataStream.close();
       load = true;
       return true;
     }
     catch(Exception e) {
         // Any read or decoding error drops the whole table, not just the broken entry.
         error = true;
         unload();
         return false;
     }
     finally {
        if(dataStream!=null)
            try{dataStream.close();} catch (IOException io){}
     }
}
  /**
   * Возвращает поток с файлом, локализованин для данной локади.
   * К файлу добовляется расширение _ХХ(_hh_ZZ), где
   * hh-язык(XX-нации по ISO 639), ZZ-страна по (ISO 3166)
   * example_en.properties - английский файл локализации
   * для Англии или Америки или example_ru.properties -
   * аналогичный для России.
   * Если файл с такимим именем не найден, то будет выбран файл, без расширение
   * _ZZ, если будет не найден, то используется файл без суффикса локали.
   *
   * @return поток инпута, в случае не удачи возвращается null и
   * устанавливается флаг error - и дальше попытки обрабатыватся свойства не
   * будут (только при возврате null).
   */
    private InputStream getInputStream() {
        if(error)  return null;
        if (fileName == null) {
            InputStream inputStream = null;
            // For example, locale "uk-UA" tries "/properties/mymidlet_uk_UA.properties", then
            // "_uk", then the file with no locale suffix.
            String locale = System.getProperty("microedition.locale");
            if (locale != null) {
                // Локаль вида uk-UA, а в имени файла нужно uk_UA
                locale = locale.replace('-', '_');
                fileName = directory+ baseName+"_"+locale+"."+extension;

                inputStream = CalraRel.getResourceAsStream(getClass(),fileName,"d");
                if (inputStream != null) return inputStream;
                int underscore;

                if ((underscore= locale.indexOf('_')) != -1) {
                    locale = locale.substring(0,underscore);
                    fileName = directory+baseName+"_"+locale+"."+extension;
                    inputStream = CalraRel.getResourceAsStream(getClass(),fileName,"d");
                    if (inputStream != null) return inputStream;
                }
            }
            fileName = directory+baseName+"."+extension;
            inputStream = CalraRel.getResourceAsStream(getClass(),fileName,"d");
            if (inputStream == null) {
                error = true;
                unload();
                return null;
            }
            return inputStream;
        }
        // After the first successful lookup, the same resolved file is opened again without the
        // locale search.
        return CalraRel.getResourceAsStream(getClass(),fileName,"d");
  }

 /**
 * Чтение ключа.
 * @return ключэ
 * @param inputStream для чтения данных
 */
  private String readKey(DataInputStream inputStream) throws IOException{
        if(endFile) return null;
        buffer.setLength(0);
        int ch = 0;
        // A key ends at '=', at a newline or at a byte of 0 or below. Only -1 marks end of file.
        while ((ch = inputStream.read()) >0 && ch != '\n' && ch != DELIMITER)
             buffer.append((char)ch);
        if (ch == -1) {
             endFile = true;
             return null;
        }
        // A line with no '=' gives a blank key, so no value is read for it.
        if (ch == '\n') buffer.setLength(0);
        return buffer.toString();

  }

/**
 * Чтение значения.
 * @return значение
 * @param inputStream для чтения данных
 */
  private String readValue(InputStream inputStream) throws IOException {
        if(endFile) return null;
        int ch;
        buffer.setLength(0);
        // The value runs to the end of the line. If the last line has no newline, its text is
        // still returned, and the next readKey then sees end of file.
        while ((ch = inputStream.read()) >0 && ch != '\n')
        {
          int c1;
          // The top four bits of the lead byte give the UTF-8 sequence length. Only one-, two- and
          // three-byte forms are accepted.
          switch (ch >>4) {
              case  0: case  1: case  2: case  3: case  4: case  5: case  6: case  7:
                  // 0xxxxxxx
                  buffer.append((char)ch);
                  break;
              case  12: case 13:
                  // 110x xxxx , 10xx xxxx
                  c1 = getByte(inputStream);
                  if ((c1 & 0xC0) != 0x80)
                      throw new UTFDataFormatException();
                  // For example, bytes 0xD0 0x96 give (0x10 << 6) | 0x16 = 0x416.
                  buffer.append((char)(((ch & 0x1F) << 6) | ((c1 & 0x3F) << 0)));
                  break;
              case  14:
                  // 1110 xxxx, 10xx xxxx, 10xx xxxx
                  c1 = getByte(inputStream);
                  int c2 = getByte(inputStream);
                  if (((c1 & 0xC0) != 0x80) || ((c2 & 0xC0) != 0x80))
                      throw new UTFDataFormatException();
                  // For example, bytes 0xE2 0x82 0xAC give 0x2000 | 0x80 | 0x2C = 0x20AC.
                  buffer.append((char)(((ch & 0x0F) << 12) | ((c1 & 0x3F) << 6) | ((c2 & 0x3F) << 0)));
                  break;
               default:
                  // 10xx xxxx,  1111 xxxx
                  throw new UTFDataFormatException();
          }
        }

        return buffer.toString();
  }

/**
 * Чтение байта из потока.
 * @return прочитанный байт
 * @throws java.io.IOException в случае ошибки чения данных.
 * @throws java.io.UTFDataFormatException если достигнут конец строки или потока.
 */
  private int getByte(InputStream inputStream) throws IOException, UTFDataFormatException{
    int ret;
    // A multi-byte character cut off by end of line or end of stream is a format error, and it
    // also stops further key reads.
    if((ret = inputStream.read()) < 0 || ret == '\n')
    {
        endFile = true;
        throw new UTFDataFormatException();
    }
    return ret;
  }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("d");
    }

    public static void staticSuperCleaningRoutine() {
    }

}
