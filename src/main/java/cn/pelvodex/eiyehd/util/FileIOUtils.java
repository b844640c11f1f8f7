package cn.pelvodex.eiyehd.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileIOUtils {

    /**
     * Writes the text as UTF-8, replacing the file and creating its missing parent folders.
     *
     * @return true when the whole text was written
     */
    public static boolean writeFileFromString(String filePath, String content) {
        File file = FileUtils.getFileByPath(filePath);
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        // A parent folder that already exists is accepted. Only a failed creation stops the write.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Passing false opens the file for overwrite, so no part of older, longer content survives
        // the new text.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
