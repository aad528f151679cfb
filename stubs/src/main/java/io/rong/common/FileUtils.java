// Stand-in for RongCloud IM SDK (not served by any registry): opens a local file for reading.
package io.rong.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileUtils {

    public static InputStream getFileInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }
}
