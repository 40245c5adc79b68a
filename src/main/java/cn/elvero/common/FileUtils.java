/*
 * Reads and writes text files under an npnt folder on external storage, sorted into data, log and
 * other subfolders. getCacheDirByType maps a type key to a subfolder and creates it. The
 * Context-taking helpers resolve a file there and then delegate to readFileToString or
 * writeStringToFile, which copy text in 8K-char chunks. Failures are logged and reported as null
 * or false rather than thrown, and writeLog appends lines to a per-day log file.
 */
package cn.elvero.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    /**
     * Chunk size in chars for both the read and write copy loops.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 8;

    /**
     * Subfolder names under the root; they also serve as type keys for getPathByType.
     */
    public static String FILE_DATA_DIR = "data";
    public static String FILE_LOG_DIR = "log";
    public static String FILE_OTHER_DIR = "other";

    public static String FILE_NAME_ACCOUNT = "account";
    // 记录车次列表和数量的json数据
    public static String FILE_NAME_CAR_LIST = "car_number_list";
    // 价格列表
    public static String FILE_NAME_PRICE_LIST = "price_list";

    /**
     * The root is external storage plus /npnt whether or not the card is mounted; isSDCardReady is
     * a separate check.
     */
    private static String getRoot() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        return sdcardDir.getPath() + "/npnt";
    }

    /**
     * 获取缓存目录，即外部存储下的npnt目录.
     */
    private static File getCacheDir(Context context) {
        File appCacheDir = null;
        appCacheDir = new File(getRoot());
        return appCacheDir;
    }

    /**
     * Creates the subfolder, with any missing parents, when it is absent; the result of mkdirs is
     * ignored, so callers check exists() on the returned File.
     */
    public static File getCacheDirByType(Context context, String type) {
        String dirName = getPathByType(type);
        File cacheDir = getCacheDir(context);
        File file = new File(cacheDir, dirName);
        if (file != null && !file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * 判断sd卡是否可用
     */
    public static boolean isSDCardReady() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Maps a type key to a subfolder. Null or empty, data, account, car_number_list and price_list
     * go to data, log goes to log, and anything else goes to other. For example "price_list"
     * yields data and "cache" yields other.
     */
    private static String getPathByType(String type) {
        String path = FILE_DATA_DIR;
        if (TextUtils.isEmpty(type)) {
            path = FILE_DATA_DIR;
        } else if (TextUtils.equals(type, FILE_LOG_DIR)) {
            path = FILE_LOG_DIR;
        } else if (AndroidUtils.inSet(type, new String[] { FILE_DATA_DIR,
                FILE_NAME_ACCOUNT, FILE_NAME_CAR_LIST, FILE_NAME_PRICE_LIST })) {
            path = FILE_DATA_DIR;
        } else {
            path = FILE_OTHER_DIR;
        }
        return path;
    }

    /**
     * Appends content plus a newline to log/log-<yyyy-MM-dd>.log, so each day in the device's
     * default time zone gets one file. Returns false if the log folder could not be made or the
     * write fails.
     */
    public static boolean writeLog(Context context, String content) {

        File parentDir = FileUtils.getCacheDirByType(
                context, FileUtils.FILE_LOG_DIR);
        boolean isWriteOk = false;
        if (parentDir != null && parentDir.exists()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            File file = new File(parentDir, "log-"
                    + formatter.format(date) + ".log");

            isWriteOk = writeStringToFile(file,
                    content + "\n", true);
        }
        return isWriteOk;
    }

    public static String readStringFromFile(File file) {
        return readFileToString(file, null);
    }

    /**
     * Returns null when the folder or the file is missing or reading fails; reads with the
     * platform default charset.
     */
    public static String readFile2String(Context context, String type, String fileName) {
        String data = null;
        File parentDir = getCacheDirByType(context, type);
        if (parentDir != null && parentDir.exists()) {
            File file = new File(parentDir, fileName);
            if (file != null && file.exists()) {
                data = readFileToString(file, null);
            }
        }
        return data;
    }

    /**
     * Decodes the whole file into one String using the named charset, or the platform default when
     * encoding is null. Returns null if the file does not exist or an IOException occurs; an
     * unknown encoding name also ends in null, since UnsupportedEncodingException is an
     * IOException. file must be non-null.
     */
    public static String readFileToString(File file, String encoding) {

        String result = null;
        if (!file.exists()) {
            LogUtils.d("readFile failure file not exist.");
            return result;
        }

        StringWriter stringWriter = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferExtReader = null;
        BufferedWriter bufferWrite = null;
        try {
            char[] buffer = new char[DEFAULT_BUFFER_SIZE];
            int buffer_size = DEFAULT_BUFFER_SIZE;

            stringWriter = new StringWriter();
            if (encoding == null) {
                inputStreamReader = new InputStreamReader(new FileInputStream(file));
            } else {
                inputStreamReader = new InputStreamReader(new FileInputStream(file), encoding);
            }
            bufferExtReader = new BufferedReader(inputStreamReader);
            bufferWrite = new BufferedWriter(stringWriter);

            // Copies up to 8192 chars per pass until read returns -1; an empty file yields an
            // empty string, not null.
            for (int count = -1; (count = bufferExtReader.read(buffer, 0, buffer_size)) != -1; bufferWrite
                    .write(buffer, 0, count)) {
            }

            bufferWrite.flush();

            result = stringWriter.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close errors are only printed, so a result already built is still returned.
            try {
                if (bufferWrite != null) {
                    bufferWrite.close();
                }
                if (bufferExtReader != null) {
                    bufferExtReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (stringWriter != null) {
                    stringWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtils.d("readFile.file = " + file + ", encoding = " + encoding
                + ", result = " + result);
        return result;
    }

    /**
     * Returns false without writing when the type folder cannot be made.
     */
    public static boolean writeString2File(Context context, String type,
                                           String fileName, String data, boolean isAppend) {
        boolean isWriteOk = false;
        File parentDir = getCacheDirByType(context, type);
        if (parentDir == null || !parentDir.exists()) {
        } else {
            File file = new File(parentDir, fileName);
            isWriteOk = writeStringToFile(file, data, isAppend);
        }
        return isWriteOk;
    }

    public static boolean writeStringToFile(File file, String content) {
        return writeStringToFile(file, content, false);
    }

    /**
     * Creates the file and its parent folders if needed, then copies content through a
     * StringReader in chunks, counting the chars written. When isAppend is true the text is added
     * to the end; when false the file is truncated first. The write succeeds only when the count
     * equals content.length().
     */
    public static boolean writeStringToFile(File file, String content,
                                            boolean isAppend) {
        BufferedReader br = null;
        BufferedWriter bw = null;

        boolean isWriteOk = false;
        try {
            if (!file.exists()) {
                createNewFileAndParentDir(file);
            }
            int countTotal = 0;
            if (file.exists()) {
                int buffer_size = DEFAULT_BUFFER_SIZE;
                br = new BufferedReader(new StringReader(content));
                // FileWriter encodes with the platform default charset, so readFileToString with a
                // null encoding reads the text back the same way.
                bw = new BufferedWriter(new FileWriter(file, isAppend));
                char[] buffer = new char[buffer_size];
                int count = -1;
                while ((count = br.read(buffer, 0, buffer_size)) != -1) {
                    bw.write(buffer, 0, count);
                    countTotal += count;
                }
                bw.flush();
            }
            // 文件无法创建时, 空内容仍视为写入成功
            if (content.length() == countTotal)
                isWriteOk = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtils.d("writeStringToFile.file = " + file + ", content.length() = "
                + (content == null ? 0 : content.length()) + ", isAppend = "
                + isAppend + ", isWriteOk = " + isWriteOk);
        return isWriteOk;
    }

    /**
     * Returns true if the file already exists or was just created. Returns false if the parent
     * folder could not be made, or if createNewFile failed or threw.
     */
    public static boolean createNewFileAndParentDir(File file) {
        boolean isOK = createParentDir(file);
        if (isOK) {
            if (!file.exists()) {
                try {
                    isOK = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    isOK = false;
                }
            }
        }
        LogUtils.d("createFileAndParentDir.file = " + file
                + ", CreateNewFileOK = " + isOK);
        return isOK;
    }

    /**
     * Returns true when the file or its parent folder already exists; otherwise returns the result
     * of mkdirs.
     */
    public static boolean createParentDir(File file) {
        boolean isMkdirs = true;
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                isMkdirs = dir.mkdirs();
                LogUtils.d("createParentDir.dir = " + dir + ", isMkdirs = "
                        + isMkdirs);
            }
        }
        return isMkdirs;
    }

}
