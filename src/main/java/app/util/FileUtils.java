/*
 * Writes a string to a file as UTF-8, first creating any missing parent folders and the file, and
 * appends or overwrites according to the flag. It returns true only after the text is written and
 * the stream closed; any failure prints its stack trace and returns false.
 */
package app.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtils {
    public static boolean writeFile(File file, String content, boolean append) {
        boolean success = file.exists();
        if (!success) {
            File parent = file.getParentFile();
            // getParentFile returns null for a bare file name, which has no parent to create.
            if (parent != null && !parent.exists()) {
                // The result is not checked; if the folders can't be made, createNewFile throws
                // and the method returns false.
                parent.mkdirs();
            }
            try {
                success = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (success) {
            try {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8"));
                writer.write(content);
                writer.flush();
                writer.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
