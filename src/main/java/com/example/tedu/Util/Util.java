/*
 * Static helpers with no shared state. The screen and network checks read a Context. The file
 * helpers test a path, empty a folder and unpack a tar.gz. The last two build signing input: one
 * orders a map by key, the other hashes a string to lowercase hex MD5. Null inputs to the network
 * check, fileIsExists, deleteFile, sortByKeyAsc and md5Decode32 give false, nothing, an empty map
 * or the hash of the empty string instead of throwing. isPad, getVersionCode and doUnTarGz need
 * real arguments.
 */
package com.example.tedu.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * 常用工具
 */
public class Util {

    /**
     * 是否平板(最小宽度 >= 600dp 或屏幕尺寸 large 以上)
     */
    public static boolean isPad(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Either test is enough. A smallest width of 600dp counts even when the layout size class
        // is normal, and a large or xlarge size class counts at any width. The mask keeps only the
        // size bits of screenLayout, so the other flags packed into it do not affect the
        // comparison.
        return config.smallestScreenWidthDp >= 600
                || (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo returns null when there is no default network. In that case the
        // result is false instead of a NullPointerException.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 文件(夹)是否存在
     */
    public static boolean fileIsExists(String path) {
        if (path == null) {
            return false;
        }
        try {
            // The catch turns a SecurityException thrown by exists() into false, so a path the app
            // may not read is reported as missing.
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除文件；文件夹删除其内容，文件夹本身保留
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // The recursion empties each child folder first, because File.delete fails on a folder
        // that still has entries. The folder passed in is never deleted itself. If listFiles
        // returns null (the folder cannot be listed), it is left as it is.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                    // For a plain file, deleteFile has already removed it, so this second delete
                    // just returns false. For a folder, this removes it after it has been emptied.
                    f.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * 解压 tar.gz 到 destDir
     */
    public static void doUnTarGz(File tarGz, String destDir) throws IOException {
        try (TarArchiveInputStream in = new TarArchiveInputStream(
                new GzipCompressorInputStream(new BufferedInputStream(new FileInputStream(tarGz))))) {
            TarArchiveEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextTarEntry()) != null) {
                File file = new File(destDir, entry.getName());
                // Canonical paths resolve .. and symlinks, so an entry such as ../x that lands
                // outside destDir fails this prefix test and is skipped without error. The added
                // separator stops a sibling such as dest2 from matching dest. An entry that
                // resolves to destDir itself is skipped as well.
                if (!file.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created here because a tar archive need not list a directory entry
                // before the files inside it.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read stops at the end of the current entry, so each output file gets only
                    // its own bytes. The single 8 KB buffer is reused for every entry.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * 本机版本号
     */
    public static int getVersionCode(Context context) {
        try {
            // A NameNotFoundException is printed and the method falls back to 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 按 key 升序排序(签名用)
     */
    public static Map<String, String> sortByKeyAsc(Map<String, String> map) {
        // TreeMap sorts keys with String.compareTo, that is by UTF-16 code units, so uppercase
        // comes before lowercase: the keys b, A, a come out as A, a, b. The result is always a new
        // map, and a null argument gives an empty one.
        Map<String, String> sortMap = new TreeMap<>();
        if (map != null) {
            sortMap.putAll(map);
        }
        return sortMap;
    }

    /**
     * 32 位小写 MD5
     */
    public static String md5Decode32(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // null is hashed as the empty string instead of failing. UTF-8 encoding makes
            // non-ASCII input give the same digest on every platform.
            byte[] bytes = md5.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns the signed byte into 0-255, so byte -1 becomes 255 and prints as
                // ff rather than ffffffff. Values below 16 get a leading zero so that every byte
                // takes two characters, for example 10 becomes 0a. The 16-byte digest therefore
                // always gives 32 characters.
                int v = b & 0xff;
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this wraps a checked exception that
            // should not occur.
            throw new RuntimeException(e);
        }
    }
}
