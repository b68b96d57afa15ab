/*
 * Static helpers for the HTTP DNS module: resolving a domain through the system resolver,
 * formatting an int as a dotted IPv4 address, reading and writing text files, and loading the JSON
 * config from assets. They also list the device's DNS servers and hash a string to MD5 hex. The
 * methods share no state; getCfgFileContent builds on getAssetFileContent, and getDNSServer needs
 * the HttpDNSProxy singleton to hold a Context first. Most methods log failures and return an
 * empty list, null, false or an empty JSON object, while getDNSServer lets reflection errors
 * escape through its throws clause.
 */
package com.netease.ntunisdk.httpdns.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.netease.ntunisdk.httpdns.HttpDNSProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 工具方法：
 * 域名解析
 * 文件转字符串
 * 文件是否存在
 * 字符串转文件
 */
public class Utils {
    private static final String TAG ="Utils";

    /**
     * 通过域名获得ip地址
     * @param aDomain 域名
     * @return 地址
     */
    public static ArrayList<String> dns(String aDomain){
        LogUtil.i(TAG, "Utils [dns]");
        // The list is returned even when resolution fails, so callers get an empty list rather
        // than null.
        ArrayList<String> tInetAddressList = new ArrayList<String>();
        LogUtil.i(TAG, "Utils [dns] domain="+aDomain);
        try {
            InetAddress[] inetAddresses = InetAddress.getAllByName(aDomain);
            if(null != inetAddresses && inetAddresses.length > 0){
                for(int i=0; i<inetAddresses.length; i++){
                    tInetAddressList.add(inetAddresses[i].getHostAddress());
                }
            } else {
                LogUtil.i(TAG, "Utils [dns] inetAddress is null");
            }
        } catch (UnknownHostException e) {
            // Both catch branches log the same code 1002 and leave the list empty.
            LogUtil.i(TAG, "Utils [dns] error code ="+ 1002);
            LogUtil.i(TAG, "Utils [dns] UnknownHostException="+e);
        } catch (Exception e) {
            LogUtil.i(TAG, "Utils [dns] error code ="+ 1002);
            LogUtil.i(TAG, "Utils [dns] UnknownHostException="+e);
        }

        return tInetAddressList;
    }

    /**
     * int转为ip地址
     * @param ipInt
     * @return
     */
    public static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append((ipInt >> 24) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append(ipInt & 0xFF);
        return sb.toString();
    }

    /**
     * 文件转String
     * @param aFilePath
     * @return
     */
    public static String file2Info(String aFilePath) {
        LogUtil.i(TAG, "Utils [file2Info]");
        // Null means an empty path or a missing file. A failure after opening instead returns
        // whatever text was read so far, possibly "".
        if(TextUtils.isEmpty(aFilePath)){
            LogUtil.i(TAG, "Utils [file2Info] param error");
            return null;
        }

        File file =new File(aFilePath);
        if(!file.exists()){
            LogUtil.i(TAG, "Utils [file2Info] 文件不存在");
            return null;
        }
        StringBuilder result = new StringBuilder("");
        try{
            FileInputStream in = new FileInputStream(file);
            byte[] bs =new byte[1024];
            int len =0;
            while((len=in.read(bs))>0){
                // Bytes are decoded with the platform default charset.
                result.append(new String(bs, 0, len));
            }
            in.close();
        } catch (Exception e){
            LogUtil.w(TAG, "Utils [info2File] Exception="+e);
        }
        String tResult = result.toString();
        LogUtil.i(TAG, "Utils [file2Info] result ="+tResult);
        return tResult;
    }

    /**
     * String转文件
     * @param aInfo
     * @param aFilePath
     * @param aIsReWrite true[覆盖写] false[追加写]
     * @return
     */
    public static boolean info2File(String aInfo, String aFilePath, boolean aIsReWrite){
        LogUtil.i(TAG, "Utils [info2File]");
        // An empty string is rejected, so it can neither be written nor cause an existing file to
        // be deleted.
        if(TextUtils.isEmpty(aInfo) || TextUtils.isEmpty(aFilePath)){
            LogUtil.i(TAG, "Utils [info2File] param error");
            return false;
        }

        File file = new File(aFilePath);
        // 判断文件是否存在
        if (file.exists() && aIsReWrite) {
            LogUtil.i(TAG, "Utils [info2File] 文件存在，删除文件");
            file.delete();
        }

        // 判断父目录是否存在
        if (!file.getParentFile().exists()) {
            LogUtil.i(TAG, "Utils [info2File] 父目录不存在，创建父目录");
            // 创建父目录
            file.getParentFile().mkdirs();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.w(TAG, "Utils [info2File] createNewFile ="+e);
            }
        }

        // The result is true only when the write finished without an exception. Closing flushes
        // the buffered text, and a failure there is only logged and leaves the result unchanged.
        if(file.exists()){
            boolean tIsUpdata = false;
            BufferedWriter writer = null;
            try {
                // 以追加方式打开文件输出流
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));

                LogUtil.i(TAG, "Utils [info2File] config="+aInfo);
                writer.write(aInfo);
                tIsUpdata = true;
            } catch (FileNotFoundException e) {
                LogUtil.w(TAG, "Utils [info2File] FileNotFoundException="+e);
            } catch (IOException e) {
                LogUtil.w(TAG, "Utils [info2File] IOException1="+e);
            } finally{
                if(null != writer) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        LogUtil.w(TAG, "Utils [info2File] IOException2="+e);
                    }
                }
            }

            return tIsUpdata;
        }

        return false;
    }

    /**
     * 文件是否存在
     * @param aFilePath
     * @return
     */
    public static boolean isFileExists(String aFilePath){
        LogUtil.i(TAG, "Utils [isFileExists]");
        if(TextUtils.isEmpty(aFilePath)){
            LogUtil.i(TAG, "Utils [isFileExists] param error");
            return false;
        }
        File file = new File(aFilePath);

        // File.exists is also true for a directory at this path.
        return file.exists();
    }

    /**
     * 读取配置文件
     * @param aActivity
     * @return
     */
    public static JSONObject getCfgFileContent(Context aActivity) {
        // This empty object is what callers get for a null context, a missing or empty asset, or
        // invalid JSON, so the result is never null.
        JSONObject tConfigJson = new JSONObject();
        if(null == aActivity){
            LogUtil.i(TAG, "Utils [getCfgFileContent] param is error");
            return tConfigJson;
        }

        String assetString =  getAssetFileContent(aActivity, "httpdns_config.txt");
        String soUuidsMd5 = assetString;
        if(!TextUtils.isEmpty(assetString)) {
            try {
                tConfigJson = new JSONObject(assetString);
            } catch (Exception e) {
                LogUtil.i(TAG, "Utils [getCfgFileContent] soUuidsMd5 =" + soUuidsMd5);
                e.printStackTrace();
            }
        }

        LogUtil.i(TAG, "Utils [getCfgFileContent] soUuidsMd5 ="+tConfigJson.toString());
        return tConfigJson;
    }

    /**
     * 获取assets下的文件，例如配置文件
     *
     * @param aContext
     * @return 默认UTF-8字符串
     */
    public static String getAssetFileContent(Context aContext, String aFileName) {
        if(null == aContext || TextUtils.isEmpty(aFileName)){
            LogUtil.i(TAG, "Utils [getAssetFileContent] param is error");
            return null;
        }

        // Stays null when the asset cannot be opened or read.
        String retJsonString = null;

        InputStream is = null;
        try {
            is = aContext.getAssets().open(aFileName);
            // The buffer is sized from available(), and the bytes are decoded with the platform
            // default charset, which on Android is UTF-8.
            int length = is.available();

            byte[] buffer = new byte[length];

            is.read(buffer);

            retJsonString = new String(buffer);
        } catch (IOException e) {
            LogUtil.i(TAG, "Utils [getAssetFileContent] IOException1="+e.toString());
            e.printStackTrace();
        } finally {
            if(null != is){
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.i(TAG, "Utils [getAssetFileContent] IOException2="+e.toString());
                    e.printStackTrace();
                }
            }
        }

        return retJsonString;
    }

    public static ArrayList<String> getDNSServer() throws Exception {
        ArrayList<String> tDns = new ArrayList<String>();
        // The Context comes from the HttpDNSProxy singleton, and the method returns an empty list
        // until one is set.
        Context tContext = HttpDNSProxy.getInstance().getmContext();
        if(null == tContext){
            return tDns;
        }

        // From API 21, DNS servers come from the LinkProperties of every network whose type
        // matches the active network's type, for example Wi-Fi. Addresses are not de-duplicated
        // across several matching networks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // LOLLIPOP = 21
            ConnectivityManager cm = (ConnectivityManager) tContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            Network[] networks = cm.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if (networkInfo.getType() == activeNetInfo.getType()) {
                    LinkProperties prop = cm.getLinkProperties(network);
                    for (InetAddress value : prop.getDnsServers()) {
                        tDns.add(value.getHostAddress());
                    }
                }
            }
        } else {
            // Before API 21, the android.os.SystemProperties.get method is called through
            // reflection for net.dns1 to net.dns4. Null, empty and repeated values are skipped.
            Method SystemProperties_get = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class);
            String[] dns = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
            for (int i = 0; i < dns.length; i++) {
                String value = (String) SystemProperties_get.invoke(null, dns[i]);
                if (value != null && !"".equals(value) && !tDns.contains(value)) {
                    tDns.add(value);
                }
            }
        }

        return tDns;
    }

    /**
     * Returns the lowercase 32-digit hex MD5 of the input.
     */
    public static String str2MD5(String password) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on it.
            messageDigest.update(password.getBytes());
            byte[] resultByte = messageDigest.digest();
            // Signum 1 keeps the value positive so no minus sign appears. toString(16) drops
            // leading zero digits, so a digest starting with byte 0x0f yields 31 digits and the
            // loop prepends one "0".
            BigInteger bigInt = new BigInteger(1, resultByte);
            String md5 = bigInt.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            // The literal string "null" is returned here, not a null reference.
            return "null";
        }
    }
}
