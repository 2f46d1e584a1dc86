package com.example.tedu.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * 常用工具
 */
public class Util {

    /**
     * 是否平板(最小宽度 >= 600dp 或屏幕尺寸 large 以上)
     */
    public static boolean isPad(Context context) {
        Configuration config = context.getResources().getConfiguration();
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
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除文件,文件夹连同其内容一起删除
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    /**
     * 解压 tar.gz 到 destDir(ustar 格式:普通文件和目录)
     */
    public static void doUnTarGz(File tarGz, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("无法创建目录: " + destDir);
        }
        String destPath = dest.getCanonicalPath() + File.separator;
        InputStream in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(tarGz)));
        try {
            byte[] header = new byte[512];
            byte[] buffer = new byte[8192];
            String longName = null;
            while (readFully(in, header)) {
                if (isZeroBlock(header)) {
                    break;//结束块
                }
                String name = tarString(header, 0, 100);
                String prefix = tarString(header, 345, 155);
                //POSIX ustar("ustar\0")才有 prefix 字段,GNU 格式("ustar  ")没有
                if ("ustar".equals(tarString(header, 257, 6)) && prefix.length() > 0) {
                    name = prefix + "/" + name;
                }
                if (longName != null) {
                    name = longName;
                    longName = null;
                }
                long size = tarOctal(header, 124, 12);
                char type = (char) header[156];
                long padding = (512 - size % 512) % 512;

                if (type == 'L' || type == 'x') {
                    //GNU 长文件名(L)或 pax 扩展头(x 的 path 记录):下一项的名字
                    byte[] data = new byte[(int) size];
                    if (!readFully(in, data)) {
                        throw new IOException("tar 文件不完整");
                    }
                    skipFully(in, padding);
                    if (type == 'L') {
                        longName = tarString(data, 0, data.length);
                    } else {
                        String path = paxPath(data);
                        if (path != null) {
                            longName = path;
                        }
                    }
                    continue;
                }

                File target = new File(dest, name);
                if (!target.getCanonicalPath().startsWith(destPath)
                        && !(target.getCanonicalPath() + File.separator).equals(destPath)) {
                    throw new IOException("非法路径: " + name);
                }
                if (type == '5' || ((type == '0' || type == '\0') && name.endsWith("/"))) {
                    target.mkdirs();
                    skipFully(in, size + padding);
                } else if (type == '0' || type == '\0' || type == '7') {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        long left = size;
                        while (left > 0) {
                            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                            if (n < 0) {
                                throw new IOException("tar 文件不完整");
                            }
                            out.write(buffer, 0, n);
                            left -= n;
                        }
                    } finally {
                        out.close();
                    }
                    skipFully(in, padding);
                } else {
                    //其他类型(链接、pax 头等)跳过
                    skipFully(in, size + padding);
                }
            }
        } finally {
            in.close();
        }
    }

    private static boolean readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n < 0) {
                if (off == 0) {
                    return false;
                }
                throw new IOException("tar 文件不完整");
            }
            off += n;
        }
        return true;
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        byte[] skip = new byte[512];
        while (n > 0) {
            int r = in.read(skip, 0, (int) Math.min(skip.length, n));
            if (r < 0) {
                throw new IOException("tar 文件不完整");
            }
            n -= r;
        }
    }

    //pax 记录格式 "长度 key=value\n"
    private static String paxPath(byte[] data) {
        int pos = 0;
        while (pos < data.length) {
            int space = pos;
            while (space < data.length && data[space] != ' ') {
                space++;
            }
            int len;
            try {
                len = Integer.parseInt(new String(data, pos, space - pos, StandardCharsets.UTF_8).trim());
            } catch (NumberFormatException e) {
                return null;
            }
            if (len <= 0 || pos + len > data.length) {
                return null;
            }
            String record = new String(data, space + 1, pos + len - space - 2, StandardCharsets.UTF_8);
            if (record.startsWith("path=")) {
                return record.substring(5);
            }
            pos += len;
        }
        return null;
    }

    private static boolean isZeroBlock(byte[] b) {
        for (byte x : b) {
            if (x != 0) {
                return false;
            }
        }
        return true;
    }

    private static String tarString(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, StandardCharsets.UTF_8);
    }

    private static long tarOctal(byte[] b, int off, int len) {
        long value = 0;
        for (int i = off; i < off + len; i++) {
            if (b[i] >= '0' && b[i] <= '7') {
                value = value * 8 + (b[i] - '0');
            } else if (b[i] == 0 || (b[i] == ' ' && value > 0)) {
                break;
            }
        }
        return value;
    }

    /**
     * 本机版本号
     */
    public static int getVersionCode(Context context) {
        try {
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
            byte[] bytes = md5.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                int v = b & 0xff;
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
