/*
 * Appends timestamped messages to a text file in the app's external files directory, and also
 * sends each one to logcat. init must run first: it builds the file path and stores the result of
 * createFile in static state, which saveLog checks before every write. Nothing is logged until
 * isSaveLog is set to true.
 */
package com.zl.commom.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveLogUtils {
    /**
     * Stays 0 until init runs; saveLog retries file creation whenever it equals FLAG_FAILED.
     */
    private static int state;  // 1：创建成功  2：文件路径已经存在 3：文件路径无效
    public static final int FLAG_SUCCESS=1;
    public static final int FLAG_EXISTS=2;
    public static final int FLAG_FAILED=3;

    private static String path;
    public static final String TAG = "SaveLogUtils";
    public static boolean isSaveLog=false;


    private static SaveLogUtils instance;
    public static SaveLogUtils getInstance(){
        if (instance == null){
            synchronized (SaveLogUtils.class){
                if (instance == null){
                    instance = new SaveLogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * An existing path returns FLAG_EXISTS before any other check, a path ending in the separator
     * is rejected, and missing parent folders are created before the file itself; an IOException
     * is printed and reported as FLAG_FAILED.
     */
    public int createFile(String folderPath)
    {
        File myFilePath = new File(folderPath);
        if(myFilePath.exists())
            return FLAG_EXISTS;  // 文件路径已经存在
        if(folderPath.endsWith(File.separator))
            return FLAG_FAILED;  // 文件路径无效
        if (!myFilePath.getParentFile().exists()) {
            if (!myFilePath.getParentFile().mkdirs()) {
                return FLAG_FAILED;  // 文件路径无效
            }
        }
        try {
            boolean isSuc = myFilePath.createNewFile();
            if(isSuc)
                return FLAG_SUCCESS;  // 创建成功
            else
                return FLAG_FAILED;
        } catch (IOException e) {
                e.printStackTrace();
        }
        return FLAG_FAILED;
    }

    public void init(Context context){
        if(context != null) {
            path = context.getExternalFilesDir(null) + File.separator + "/logcat/数据分析.txt";
            state = createFile(path);
        }
    }


    public void saveLog(String msg ) {
        if(isSaveLog && (!TextUtils.isEmpty(path))) {
            try {
                Log.d(TAG,msg);

                msg = dateTime2Str(System.currentTimeMillis()) +  "______" + msg+"\n";
                // When the file could not be created, this call only retries creation and returns,
                // so this message never reaches the file, even if the retry succeeds.
                if(state == FLAG_FAILED) {
                    state = createFile(path);
                    return;
                }
                //一，保存进文本文件
                BufferedWriter fileWriter = null;
                try {
                    // The stream is opened in append mode and closed on every call, so no file
                    // handle is held between messages.
                    fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, true)));

                    fileWriter.write(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileWriter != null) {
                            fileWriter.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){

            }
        }
    }



    /**
     * The pattern uses the device's default time zone. A new SimpleDateFormat is built on each
     * call, so no instance of that non-thread-safe class is shared between callers.
     */
    public static String dateTime2Str(long time) {
        // 输入时间为ms
        Date curDate = new Date(time);

        SimpleDateFormat format;

        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        return format.format(curDate);
    }
}
