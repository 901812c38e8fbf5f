/*
 * Sorts File objects with directories before regular files and otherwise by name ignoring case;
 * FileHelper.getFileListByDirPath sorts its listings with it.
 */
package com.fenrito.dbdc.library.utils;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
    /**
     * 比较文件和文件夹。
     */
    @Override
    public int compare(File one, File two) {
        if (one == two) {
            return 0;
        } else if (one.isDirectory() && two.isFile()) {
            //文件夹放在文件的前边
            return -1;
        } else if (one.isFile() && two.isDirectory()) {
            //文件夹放在文件的前边
            return 1;
        } else {
            // Reached when both are directories, both are files, or either is neither, such as a
            // missing path.
            String name1 = one.getName();
            String name2 = two.getName();
            return name1.compareToIgnoreCase(name2);
        }
    }
}
