/*
 * Manages text files in the app-specific external files directory. createFile names a file after
 * the current time and a count, and getFileProperties parses such a name back into a short local
 * date and that count. The read, list, write and delete helpers all work on that directory.
 * writeFile checks that the directory is writable, reports failures with a toast, and returns null
 * in place of the file.
 */
package org.jalnelia.contacts.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jalnelia.contacts.Constants;
import org.jalnelia.contacts.R;

public class FileUtil {

    private static final String PROPERTIES_SEPARATOR = "-";

    public static File getDirectory(Context context) {
        return context.getExternalFilesDir(null);
    }

    /**
     * Builds a name of the form contacts-<millis>-12-.txt for count 12, but does not create the
     * file. The separator before ".txt" keeps the count as its own piece when the name is split on
     * '-'.
     */
    public static File createFile(Context context, int count) {
        File dir = getDirectory(context);
        Calendar cal = Calendar.getInstance();
        String millis = String.valueOf(cal.getTimeInMillis());

        StringBuffer text = new StringBuffer();
        text.append("contacts");
        text.append(PROPERTIES_SEPARATOR);
        text.append(millis);
        text.append(PROPERTIES_SEPARATOR);
        text.append(count);
        text.append(PROPERTIES_SEPARATOR);
        text.append(".txt");

        return new File(dir, text.toString());
    }

    /**
     * Splits the name on '-'. For contacts-<millis>-12-.txt, piece 1 holds the millis, formatted
     * as a short date and time in the default locale, and piece 2 is "12". Names not made by
     * createFile can throw NumberFormatException or ArrayIndexOutOfBoundsException.
     */
    public static String[] getFileProperties(File file) {
        String[] properties = file.getName().split(PROPERTIES_SEPARATOR);

        Calendar cal = Calendar.getInstance();
        long millis = Long.parseLong(properties[1]);
        cal.setTimeInMillis(millis);

        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
            Locale.getDefault());

        String date = formatter.format(cal.getTime());
        String numbers = properties[2];
        return new String[] { date, numbers };
    }

    public static String readFile(File file) throws IOException {
        byte[] fileData = readFileToByteArray(file);
        // Decodes the bytes with the platform default charset.
        return new String(fileData);
    }

    /**
     * Allocates file.length() bytes and fills them with a single read call. On any error it logs
     * and still returns the array, which stays zero-filled where nothing was read.
     */
    public static byte[] readFileToByteArray(File file) {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            in.read(data);
            in.close();
        } catch (Exception e) {
            Log.e(Constants.TAG, "", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(Constants.TAG, "", e);
                }
            }
        }

        return data;
    }

    /**
     * Collects regular files only and skips subdirectories. A null or missing directory gives an
     * empty list.
     */
    public static List<File> getFileList(Context context) {
        File dir = getDirectory(context);
        List<File> files = new ArrayList<File>();

        if (dir != null && dir.exists()) {
            for (File aktOut : dir.listFiles()) {
                if (aktOut.isFile()) {
                    files.add(aktOut);
                }
            }
        }

        return files;
    }

    /**
     * Deletes only regular files whose names start with "equilibrium" and returns how many were
     * removed. A null or unwritable directory gives 0.
     */
    public static int deleteSentFiles(Context context) {
        int count = 0;
        File dir = context.getExternalFilesDir(null);
        if ((dir != null) && dir.canWrite()) {
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.isFile() && file.getName().startsWith("equilibrium")) {
                        if (file.delete()) {
                            count++;
                        }
                    }
                }
            }
        }

        return count;
    }

    /**
     * Only the writability of the external directory is checked, not where file lies. Returns the
     * file on success, or null after a toast when the directory is unavailable or the write fails.
     * The text is encoded in the default charset.
     */
    public static File writeFile(Context context, File file, String text) {
        File dir = context.getExternalFilesDir(null);

        if ((dir != null) && dir.canWrite()) {
            try {
                writeFile(file, text.getBytes());
            } catch (IOException e) {
                String message = context.getString(R.string.unableWriteData);
                Log.e(Constants.TAG, message, e);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                file = null;
            }
        } else {
            Toast.makeText(context, context.getString(R.string.externalStorage), Toast.LENGTH_LONG).show();
            file = null;
        }

        return file;
    }

    /**
     * Overwrites any existing content. The stream is closed even when write throws, and the
     * exception then goes up to the caller.
     */
    private static File writeFile(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }

        Log.i(Constants.TAG, "file written to " + file.getAbsolutePath());

        return file;
    }

    /**
     * Like getFileList, but returns only files ending in ".txt", sorted by name, so oldest first for
     * names made by createFile.
     */
    public static List<File> getTextFileList(Context context) {
        File dir = getDirectory(context);

        List<File> files = new ArrayList<File>();
        if (dir == null) {
            return files;
        }
        for (File aktOut : dir.listFiles()) {
            if (aktOut.isFile() && aktOut.getAbsolutePath().endsWith(".txt")) {
                files.add(aktOut);
            }
        }
        Collections.sort(files);

        return files;
    }

}
