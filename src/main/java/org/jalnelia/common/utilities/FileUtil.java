/*
 * Reads a whole stream as text line by line and joins the lines with no separator, so "a\nb"
 * becomes "ab". On a read error the message is logged and the text read so far is returned. The
 * stream is not closed here; the caller closes it, as TermsOfUseDialog does.
 */
package org.jalnelia.common.utilities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jalnelia.common.Constants;

/**
 * Utility class for general reading...
 */
public class FileUtil {
    /** @return the lines of the stream joined without line breaks. */
    public static String readFileToString(final InputStream inputStream) {
        StringBuilder aBuffer = new StringBuilder();
        try {

            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(inputStream), 8192);
            String aDataRow;
            while ((aDataRow = myReader.readLine()) != null) {
                aBuffer.append(aDataRow);
            }
        } catch (FileNotFoundException e) {
            Log.e(Constants.TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(Constants.TAG, e.getMessage());
        }

        return aBuffer.toString();
    }
}
