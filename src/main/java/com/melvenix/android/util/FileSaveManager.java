package com.melvenix.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Saves serializable objects in files of the program's private folder.
 */
public class FileSaveManager {

    public static synchronized void saveInfosToFile(Context ctx, String name, Object infos) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(ctx.getFilesDir(), name)))) {
            out.writeObject((Serializable) infos);
        } catch (Exception e) {
            KLog.d("melvenix", "save " + name + ": " + e);
        }
    }

    /** The saved object, or null when there is none or it cannot be read. */
    public static synchronized Object getInfosFromFile(Context ctx, String name) {
        File f = new File(ctx.getFilesDir(), name);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            KLog.d("melvenix", "read " + name + ": " + e);
            return null;
        }
    }
}
