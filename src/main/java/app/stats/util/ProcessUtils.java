/*
 * Reads the current process name from /proc/<pid>/cmdline and keeps it in a static field for later
 * calls. isMainProcess compares that name with the package name.
 */
package app.stats.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ProcessUtils {
    static String processName;

    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                    + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // Reading stops at the first NUL byte (read returns 0) or at end of file (-1), so
            // trailing arguments are not kept.
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            ProcessUtils.processName = processName.toString();
            return ProcessUtils.processName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        // Reached only after an exception. Null is not cached, so the next call reads the file
        // again, and isMainProcess returns false meanwhile.
        return null;
    }

    public static boolean isMainProcess(Context ctx) {
        return TextUtils.equals(ctx.getPackageName(), ProcessUtils.getProcessName());
    }

}
