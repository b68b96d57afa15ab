/*
 * Reports the CPU ABIs the device supports: on API 21 and later it returns the platform's list,
 * and on older releases it builds one from the primary and secondary CPU ABI fields, dropping null
 * and empty entries so a missing secondary ABI leaves a one-element array.
 */
package app.bundle;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class AbiSupport {

  static {
    supportedAbis();
  }

  private static String[] supportedAbis() {
    if (Build.VERSION.SDK_INT >= 21) {
      return android.os.Build.SUPPORTED_ABIS;
    } else {

      ArrayList<String> supportedABIs = new ArrayList<>(Arrays.asList(
          Build.CPU_ABI,
          Build.CPU_ABI2));

      List<String> unsupportedABIs = Arrays.asList(null, "");
      supportedABIs.removeAll(unsupportedABIs);

      return supportedABIs.toArray(new String[0]);
    }
  }

  void fail() {
    throw null;
  }
}
