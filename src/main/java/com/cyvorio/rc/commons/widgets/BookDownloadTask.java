/*
 * Download task that unzips the downloaded file into a directory derived from the remote URL once
 * it has arrived. It then deletes the archive, and only after that passes success on to the base
 * task. If unzipping throws, the partly filled directory is removed and the task listener gets
 * onComplete with code 3 instead; the base success path is then skipped.
 */
package com.cyvorio.rc.commons.widgets;

import com.cyvorio.rc.commons.xutils.FileUtils;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.download.Downloader;
import com.solsabex.framework.download.db.DownloadItem;
import com.solsabex.framework.download.task.UrlTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 精选阅读绘本的下载任务: 压缩包(getBookComplementPath)下载完后解压到绘本目录(getBookPath),
 * 解压成功才算完成, 失败按 reason 3 回调.
 */
public class BookDownloadTask extends UrlTask {

    public BookDownloadTask(DownloadItem item) {
        super(item);
    }

    @Override
    public void onDownloadSuccess(Downloader downloader) {
        String bookPath = FileUtils.getBookPath(getRemoteUrl());
        try {
            unzip(new File(getDestFilePath()), new File(bookPath));
        } catch (IOException e) {
            LogUtil.e("BookDownloadTask", "unzip error", e);
            // 解压不全的绘本删掉, 不当作已下载
            FileUtils.delAllFile(bookPath);
            FileUtils.deleteFile(bookPath);
            getTaskListener().onComplete(this, 3);
            return;
        }
        // The archive is deleted only after a full unzip, and super runs last, so success is
        // reported only once the files are in place.
        FileUtils.deleteFile(getDestFilePath());
        super.onDownloadSuccess(downloader);
    }

    /**
     * Writes each entry under dir, creating parent directories as needed; the zip stream and each
     * output stream are closed even when a copy throws.
     */
    private static void unzip(File zip, File dir) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                String base = dir.getCanonicalPath();
                String path = file.getCanonicalPath();
                // Each entry is resolved against dir, and any whose canonical path leaves it, such
                // as a name with ../ segments, is refused; the separator check keeps a sibling
                // like book2 from passing as inside book.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Archives need not list directory entries before their files, so parents are
                // created for every file.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    // A ZipInputStream reports end of data at the end of the current entry, so
                    // each file gets only its own bytes.
                    FileUtils.copyStream(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
