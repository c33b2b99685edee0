/*
 * Plain stand-in for a video transcoder: no served package transcodes video here, so the "compressed"
 * video is the source copied as it is, the same size. The screen around it is the app's own.
 */
package transcode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class VideoCompressor {
    private VideoCompressor() {
    }

    public static File compress(String source, String target) throws IOException {
        return Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING).toFile();
    }
}
