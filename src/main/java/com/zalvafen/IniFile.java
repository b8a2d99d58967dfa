/*
 * Stores a string array, or a Hashtable flattened to key=value strings, as one record in a named
 * record store opened through CalraRel. writeStrings empties the store and adds a single record
 * holding a count followed by each string in modified UTF-8. readStrings decodes the first record
 * it enumerates back into an array. writeTable and readTable convert between a table and that
 * string form. Errors are swallowed: writes fail silently and readStrings returns null.
 */
package com.zalvafen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import calrarel.CalraRel;

public class IniFile {
    private String name;

    static {
        CalraRel.classLoaded("com.zalvafen.IniFile");
    }

    public IniFile(String name) { this.name=name; }

    public static String[] list() {try {return CalraRel.listRecordStores("com.zalvafen.IniFile");} catch (Exception e) {return null;}}
    public static void delete(String name) {try {CalraRel.deleteRecordStore(name,"com.zalvafen.IniFile");} catch (Exception e) {}}
    
    /**
     * The store is opened with create set to true, so a missing store is created empty; removing
     * every record lets the next write leave exactly one.
     */
    private void deleteStrings() {
    	try {
    		RecordStore rs=CalraRel.openRecordStore(name, true,"com.zalvafen.IniFile");
    		RecordEnumeration re=rs.enumerateRecords(null, null, false);
    		while (re.hasNextElement()) rs.deleteRecord(re.nextRecordId());
    		rs.closeRecordStore(); rs=null;
    	} catch (Exception e) {}
    }

    public void writeStrings(String[] s) {
    	RecordStore rs=null;
    	try {
    		// Clearing runs before the new bytes are built, so if encoding then fails (a null
    		// array, or a string too long for writeUTF) the store is left empty.
    		deleteStrings();
    		byte[] b;
            rs=CalraRel.openRecordStore(name, true,"com.zalvafen.IniFile");
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(baos);
            dos.writeInt(s.length); for (int c=0; c<s.length; c++) dos.writeUTF(s[c]);
            rs.addRecord(b=baos.toByteArray(),0,b.length);
            baos.close(); baos=null; dos=null; b=null;
            rs.closeRecordStore(); rs=null;
    	} catch (Exception e) {try {rs.closeRecordStore();} catch (Exception f) {}}
    }

    public String[] readStrings() {
    	RecordStore rs=null;
    	try {
            rs=CalraRel.openRecordStore(name, false,"com.zalvafen.IniFile");
            RecordEnumeration re=rs.enumerateRecords(null, null, false);
            // Only the first enumerated record is read, matching the single record writeStrings
            // leaves. A missing store makes the open throw, an empty one makes nextRecord throw,
            // and either way the method returns null.
            ByteArrayInputStream bais=new ByteArrayInputStream(re.nextRecord());
            DataInputStream dis=new DataInputStream(bais);
            String[] o=new String[dis.readInt()];
            for (int c=0; c<o.length; c++) o[c]=dis.readUTF();
            bais.close(); bais=null; rs.closeRecordStore(); rs=null;
            return o;
    	} catch (Exception e) {try {rs.closeRecordStore();} catch (Exception f) {} return null;}
    }

    public void writeTable(Hashtable t) {
        try {
            String[] str=new String[t.size()];
            Enumeration e=t.keys();
            int index=0;
            while (e.hasMoreElements()) {
                Object key=e.nextElement();
                // Keys and values are joined by string concatenation, so whatever their types,
                // readTable gives them back as Strings.
                str[index++]=key+"="+t.get(key);
            }
            e=null;
            writeStrings(str);
        } catch (Exception e) {}
    }
    
    public Hashtable readTable() {
        try {
            Hashtable t=new Hashtable();
            String[] str=readStrings();
            if (str!=null&&str.length>0) {
                for (int c=0; c<str.length; c++) {
                    // Splits at the first '=': a key "a=b" with value "c" is stored as "a=b=c" and
                    // read back as key "a", value "b=c". Strings without '=' are skipped, and when
                    // nothing can be read the result is an empty table, not null.
                    int index=str[c].indexOf('=');
                    if (index!=-1) t.put(str[c].substring(0, index), str[c].substring(index+1));
                }
                str=null;
            }
            return t;
        } catch (Exception e) {return null;}
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("com.zalvafen.IniFile");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
