/*
 * Static helpers for file work under external storage: path building, recursive delete and size,
 * UTF-8 text read/write, HTTP download, zip extraction, directory copy and JPEG bitmap saving.
 * Byte transfers go through the private copy with an 8 KB buffer, and streams opened here are
 * released through close, which discards close errors. I/O failures are logged with
 * LogUtil.warnException and not rethrown, so callers see null, 0 or a partial result instead of an
 * exception. apkFile stays null until initApkPath has run.
 */
package com.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.jalnevo.ynf.FileProviderUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件读写：存储目录、H5 模块包的下载/解压/拷贝、缓存目录大小与清理、图片保存。
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * 8192 units: readStream uses it as a char buffer and copy as a byte buffer.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /** 升级安装包（initApkPath 之后有效） */
    public static File apkFile;

    // ---------------- 目录 ----------------

    /** 外部存储根目录 */
    public static String getStorageDir() {
        // The other paths in this class are built on this root, so changing it moves the H5 cache
        // and the APK file too.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getStoragePath() {
        return getStorageDir();
    }

    /** H5 模块与配置包的根目录（模块名直接拼在其后） */
    public static String getBasePath() {
        // Ends with a slash so a module name can be appended directly: with root /sdcard, module
        // home maps to /sdcard/yujiahui/h5cache/home.
        return getStorageDir() + "/yujiahui/h5cache/";
    }

    public static void initApkPath(String appName) {
        // The APK lands in the storage root as appName plus ".apk"; before this call apkFile is
        // null.
        apkFile = new File(getStorageDir(), appName + ".apk");
    }

    public static boolean exists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static void mkdirs(String path) {
        // The boolean from mkdirs is dropped, so an existing directory and a failed create look
        // the same to the caller.
        new File(path).mkdirs();
    }

    // ---------------- 删除 ----------------

    /** 删除目录（含其本身）或文件 */
    public static void deleteDir(File dir) {
        // Null or missing input returns at once, so deleting the same path twice is harmless.
        if (dir == null || !dir.exists()) {
            return;
        }
        // Children go first because File.delete only removes an empty directory.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            // listFiles returns null on an I/O error; the loop is then skipped and the final
            // delete fails for a non-empty directory without any report.
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        dir.delete();
    }

    public static void deleteDirRecursive(File dir) {
        deleteDir(dir);
    }

    public static void deleteDirectory(String path) {
        deleteDir(new File(path));
    }

    public static void deleteFolder(Context context, String path) {
        deleteDir(new File(path));
    }

    /** 清空目录内容，保留目录本身 */
    public static void clearDir(Context context, String path) {
        // Unlike deleteDir the directory itself survives; a missing path or a plain file gives a
        // null listing and nothing is removed.
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
    }

    /** 删除应用私有文件（openFileOutput 写的） */
    public static void deleteFile(Context context, String fileName) {
        context.deleteFile(fileName);
    }

    // ---------------- 大小 ----------------

    public static long getFolderSize(File file) {
        // Null or missing input counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file returns its own length, so a file path is accepted as well as a
            // directory.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Sums file lengths recursively; directory entries add 0. Example: a folder
                // holding a 100-byte file and a subfolder with a 50-byte file gives 150.
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static long getDirSize(File dir) {
        return getFolderSize(dir);
    }

    // ---------------- 读写 ----------------

    public static String readFile(String path) {
        try {
            // A file that cannot be opened returns null, while a read error inside readStream
            // returns the text read so far, so null and partial text mean different failures.
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            LogUtil.warnException(TAG, e);
            return null;
        }
    }

    public static String readStream(FileInputStream in) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decodes as UTF-8 whatever the platform default charset is.
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            char[] buffer = new char[BUFFER_SIZE];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (IOException e) {
            // A mid-read error is only logged; the characters already appended are still returned.
            LogUtil.warnException(TAG, e);
        } finally {
            // Closing the reader also closes the wrapped stream; if the reader was never built,
            // the raw stream is closed directly.
            close(reader != null ? reader : in);
        }
        return sb.toString();
    }

    /**
     * The stream is always closed afterwards, so the caller cannot write to it again. A null
     * content throws NullPointerException, which the IOException catch does not handle.
     */
    public static void writeStream(FileOutputStream out, String content) {
        try {
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            LogUtil.warnException(TAG, e);
        } finally {
            close(out);
        }
    }

    /**
     * 下载到目录 dir 下，文件名取地址最后一段
     *
     * @return 写入的字节数，失败为 0
     */
    public static long downloadFile(String url, String dir) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        long total = 0;
        try {
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            File target = new File(dir, fileName);
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A connect or read timeout raises an IOException and the method returns 0.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 returns 0 before the target file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 0;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            // If copying fails midway the partly written file stays in dir, yet 0 is returned.
            total = copy(in, out);
        } catch (IOException e) {
            LogUtil.warnException(TAG, e);
            total = 0;
        } finally {
            close(in);
            close(out);
            // Disconnect comes after both streams are closed in the same finally block.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return total;
    }

    /** 解压 zip 到目录 */
    public static void unzip(String zipPath, String destDir) {
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Entry names may contain subfolders; they are resolved under destDir.
                File target = new File(destDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry such as ../x that would land
                // outside destDir is skipped. The appended separator keeps a sibling such as dest2
                // from passing as inside dest.
                if (!target.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created because a zip may list a file before, or without,
                    // its directory entry.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        // ZipInputStream reports end of stream at the end of the current entry, so
                        // copy writes exactly one entry; only out is closed, zin stays open for
                        // the next entry.
                        copy(zin, out);
                    } finally {
                        close(out);
                    }
                }
                zin.closeEntry();
            }
        } catch (IOException e) {
            // An error ends extraction; entries already written are left in place.
            LogUtil.warnException(TAG, e);
        } finally {
            close(zin);
        }
    }

    /** 把 srcDir 下的内容拷贝到 destDir（覆盖同名文件） */
    public static void copyDir(String srcDir, String destDir) {
        File src = new File(srcDir);
        File dest = new File(destDir);
        // destDir is created even when srcDir is missing, in which case the null listing returns
        // right after.
        dest.mkdirs();
        File[] children = src.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A same-named target is truncated and overwritten; files present only in destDir are
            // kept.
            File target = new File(dest, child.getName());
            if (child.isDirectory()) {
                copyDir(child.getAbsolutePath(), target.getAbsolutePath());
            } else {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(child);
                    out = new FileOutputStream(target);
                    copy(in, out);
                } catch (IOException e) {
                    // A failing file is logged and the loop goes on with the next child.
                    LogUtil.warnException(TAG, e);
                } finally {
                    close(in);
                    close(out);
                }
            }
        }
    }

    // ---------------- 图片 ----------------

    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            // Missing parent folders are created so a nested target path works.
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Always JPEG at quality 100 whatever the file extension; JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtil.warnException(TAG, e);
        } finally {
            close(out);
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        saveBitmap(bitmap, new File(path));
    }

    /** 保存到相册目录并通知媒体库 */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(FileProviderUtils.getDcimPath(ImageUtils.createImageFileName()));
        saveBitmap(bitmap, file);
        // Asks the media scanner to index the file so it shows up in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    // ---------------- 内部 ----------------

    private static long copy(InputStream in, OutputStream out) throws IOException {
        // Leaves both streams open: callers own and close them, which lets unzip reuse the zip
        // stream across entries.
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            total += len;
        }
        out.flush();
        // Returns the byte count, e.g. a 20000-byte input takes three reads of up to 8192 bytes
        // and returns 20000.
        return total;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are swallowed so cleanup in a finally block never throws.
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
