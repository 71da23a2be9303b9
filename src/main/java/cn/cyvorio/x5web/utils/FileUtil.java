/*
 * Copies a stream into a new file and extracts a file extension from a path or URL string.
 */
package cn.cyvorio.x5web.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static void writeBytesToFile(InputStream is, File file) throws IOException {
        // An existing file is left as it is, and the stream is not read.
        if (file.exists())
            return;
        FileOutputStream fos = null;
        try {
            byte[] data = new byte[2048];
            int nbread = 0;
            fos = new FileOutputStream(file);
            // read returns -1 only at end of stream; a zero-length read writes nothing and the
            // loop continues.
            while ((nbread = is.read(data)) > -1) {
                fos.write(data, 0, nbread);
            }
        } catch (Exception ex) {
            // A read error removes the partly written file and is passed on to the caller.
            ex.printStackTrace();
            if (fos != null) {
                fos.close();
                fos = null;
            }
            file.delete();
            if (ex instanceof IOException)
                throw (IOException) ex;
            throw new IOException(ex);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * 获取文件后缀
     */
    public static String getFileType(String url) {
        // The extension comes from the last dot, so "a/b.mp3" gives "mp3", while "name." and
        // "name" give null, and "a.b/c" gives "b/c".
        if (url != null && url.length() > 0) {
            int index = url.lastIndexOf('.');
            if (index > -1 && index < (url.length() - 1)) {
                return url.substring(index + 1);
            }
        }
        return null;
    }
}
