package taldelor.bollywood.photoeditor.utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class IOUtils {
    private IOUtils() {
    }

    /**
     * Copies src over dst, creating dst's folder when it is missing.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileUtils.copyFile(src, dst);
    }
}
