/*
 * Two file helpers: deleting a path recursively, and reading a whole file into one Base64 string
 * without line breaks.
 */
package cn.cyvorio.x5web.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 删除目录及其中所有文件; 不存在时不处理
     */
    public static void delDirectory(String path) {
        delete(new File(path));
    }

    /**
     * Depth first, because a directory that still has children cannot be deleted. For a plain file
     * or a missing path listFiles returns null, so only file.delete runs, and its result is
     * ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * 文件内容转为 base64 字符串(不换行)
     */
    public static String encodeBase64File(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from file.length cast to int, and the loop fills exactly that many
        // bytes. If the stream ends early the loop stops and the bytes not yet read stay zero.
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }
}
