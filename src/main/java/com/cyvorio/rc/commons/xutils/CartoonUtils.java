/*
 * Collects a picture book's page images from a directory. It keeps the regular files whose names
 * start with a prefix, sorts them by the number right after the prefix, and returns their absolute
 * paths.
 */
package com.cyvorio.rc.commons.xutils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 绘本页图片: 目录下以 prefix 开头的文件, 按 prefix 后的页码排序
 */
public class CartoonUtils {

    public static ArrayList<String> getCartoonPathList(final String prefix, File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable directory, and the caller then gets null
        // rather than an empty list.
        if (files == null) {
            return null;
        }
        ArrayList<File> pages = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                pages.add(file);
            }
        }
        Collections.sort(pages, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts by number, not by string: with prefix "p", p2.jpg (2) comes before p10.jpg
                // (10).
                return pageOf(a.getName(), prefix) - pageOf(b.getName(), prefix);
            }
        });
        ArrayList<String> paths = new ArrayList<>();
        for (File page : pages) {
            paths.add(page.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Reads only the run of digits right after the prefix. A name with no digit there, such as
     * p_cover.jpg, gets Integer.MAX_VALUE and sorts after the numbered pages.
     */
    private static int pageOf(String name, String prefix) {
        String rest = name.substring(prefix.length());
        int end = 0;
        while (end < rest.length() && Character.isDigit(rest.charAt(end))) {
            end++;
        }
        return end == 0 ? Integer.MAX_VALUE : Integer.parseInt(rest.substring(0, end));
    }
}
