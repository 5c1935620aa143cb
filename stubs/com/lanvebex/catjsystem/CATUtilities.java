package com.lanvebex.catjsystem;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Stand-in for the PLM client's utilities: finding a file under a list of install folders.
 */
public class CATUtilities {

    /**
     * Returns the first existing file named relativeName under one of the folders of pathList,
     * which is split on the platform path separator; null when none has it.
     */
    public static File searchFile(String pathList, String relativeName) {
        StringTokenizer folders = new StringTokenizer(pathList, File.pathSeparator);
        while (folders.hasMoreTokens()) {
            File file = new File(folders.nextToken(), relativeName);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }
}
