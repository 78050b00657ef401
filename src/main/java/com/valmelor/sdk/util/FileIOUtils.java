package com.valmelor.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具。
 */
public final class FileIOUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * 以 UTF-8 读取文件内容。
     *
     * @return the content, or null when the file is missing or can't be read
     */
    public static String readFile2String(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return new String(os.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.closeIO(is);
        }
    }

    /**
     * 将输入流写入文件（覆盖原内容）。The stream is closed in every case.
     *
     * @return true when the whole stream was written
     */
    public static boolean writeFileFromIS(File file, InputStream is) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file, false);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(is, os);
        }
    }

    private FileIOUtils() {
    }
}
