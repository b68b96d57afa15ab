/*
 * Static helpers for the patch updater: blocking HTTP GET requests, package version lookup, file
 * and stream digests rendered as hex, and query-string building. Readers throw IOException to the
 * caller, while the digest and version helpers catch their failures and return fallback values.
 */
package app.patch.net;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatchUtils {

  /**
   * Returns the whole response body decoded with the platform default charset.
   */
  public static String fetchText(String url) throws IOException {
    byte[] bytes = fetchBytes(url);
    if (bytes != null) {
      return new String(bytes);
    } else {
      return null;
    }
  }


  /**
   * Performs a synchronous GET with caching off and buffers the entire body in memory, so it must
   * not run on the main thread; an error status makes getInputStream throw IOException.
   */
  public static byte[] fetchBytes(String url) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setRequestMethod("GET");
    conn.setDoInput(true);
    conn.setUseCaches(false);

    conn.connect();
    InputStream in = conn.getInputStream();
    return readStream(in);
  }

  /**
   * Falls back to 1 when the package lookup throws.
   */
  public static int getVersionCode(Context context) {
    int code = 1;
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      code = info.versionCode;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return code;
  }


  /**
   * Returns an empty string for a missing file or any failure, so callers compare the result as a
   * plain string without catching.
   */
  public static String digestFile(File file) {
    if (!file.exists()) {
      return "";
    }

    try {
      return digestStream(new FileInputStream(file));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }


  /**
   * Reads in 1024-byte chunks until end of stream, then closes the input stream, so the caller
   * must not reuse it afterwards.
   */
  public static byte[] readStream(InputStream inputStream) throws IOException {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len = -1;
    while ((len = inputStream.read(buffer)) != -1) {
      outStream.write(buffer, 0, len);
    }
    byte[] data = outStream.toByteArray();

    inputStream.close();
    outStream.close();

    return data;
  }

  /**
   * Consumes the stream in 256 KiB chunks, digesting as it reads, and returns the hex digest; it
   * returns null on an unknown algorithm or a read error, and it closes the stream in every case.
   */
  public static String digestStream(InputStream is) {
    MessageDigest md;
    DigestInputStream dis = null;
    try {
      md = MessageDigest.getInstance("");


      dis = new DigestInputStream(is, md);
      byte[] buffer = new byte[256 * 1024];
      while (dis.read(buffer) > 0) ;
      return toHex(dis.getMessageDigest().digest());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (dis != null) {
          dis.close();
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
      try {

        if (is != null) {
          is.close();

        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Falls back to "1.0.0" when the package lookup throws.
   */
  public static String getVersionName(Context context) {
    String name = "1.0.0";
    try {


      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      name = info.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return name;
  }

  /**
   * Writes two lowercase hex digits per byte, high nibble first; the masks stop sign extension, so
   * byte 0xA5 (-91) gives 0xA0>>4=10 as 'a', then 5 as '5'.
   */
  public static String toHex(byte[] data) {
    StringBuilder sb = new StringBuilder(data.length * 2);
    for (int i = 0; i < data.length; i++) {
      sb.append(Character.forDigit((data[i] & 0xf0) >> 4, 16));
      sb.append(Character.forDigit(data[i] & 0x0f, 16));
    }
    return sb.toString();
  }

  /**
   * Puts the separator only between elements, so ["a","b","c"] with "," gives "a,b,c", and an
   * empty list gives an empty string.
   */
  public static String join(List<String> collection, String split) {
    int count = collection.size();
    if (count == 0) return "";

    StringBuffer buffer = new StringBuffer();
    buffer.append(collection.get(0));
    for (int i = 1; i < count; i++) {
      buffer.append(split).append(collection.get(i));
    }
    return buffer.toString();
  }

  /**
   * Despite the variable name, the copy is a HashMap, so the pairs come out in hash order rather
   * than sorted.
   */
  public static String buildQuery(Map<String, String> params) {
    Map<String, String> sorted = new HashMap<>();
    sorted.putAll(params);
    List<String> kvs = new ArrayList<>();
    for (Map.Entry<String, String> entry : sorted.entrySet()) {
      try {
        // Values are URL-encoded as UTF-8, and any entry whose encoding fails is left out of the
        // result.
        String value = URLEncoder.encode(entry.getValue(), "UTF-8");
        kvs.add(String.format("", entry.getKey(), value));
      } catch (UnsupportedEncodingException ignore) {
      }
    }
    return join(kvs, "");
  }

  public static String appendQuery(String url, String query) {
    return url.indexOf("?") > 0 ? (url + "&" + query) : (url + "?" + query);
  }
}
