/*
 * Reads and writes one Java-serialized object per file, at MyApplication.CACHE_PATH with the
 * filename appended directly. get can only return something put has already written; otherwise
 * opening the file throws. Both methods pass I/O failures to the caller, and get also passes
 * class-resolution failures.
 */
package fr.sylevel.g5markPro.util;

import fr.sylevel.g5markPro.MyApplication;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheUtil {

    /**
     * Closing ois also closes fis; the finally closes fis even when readObject throws before that.
     */
    public static Object get(String filename) throws IOException, ClassNotFoundException {
        FileInputStream fis = new FileInputStream(MyApplication.CACHE_PATH + filename);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object res = ois.readObject();
            ois.close();
            return res;
        } finally {
            fis.close();
        }
    }

    /**
     * Replaces any existing file of that name; the object graph must be Serializable, or
     * writeObject throws an IOException.
     */
    public static void put(Object o, String filename) throws IOException {
        FileOutputStream fos = new FileOutputStream(MyApplication.CACHE_PATH + filename);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(o);
        fos.close();
    }
}
