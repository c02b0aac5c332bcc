/*
 * Wraps an InputStream, rejecting null with NullPointerException, and forwards single-byte reads
 * to it while counting every read() call, end of stream included.
 */
package melnenix.Utils.StreamingUtils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

    private InputStream wrappedStream;
    private int totalSize = 0;

    public ProgressInputStream(InputStream stream, Context context) {
        if(stream == null){throw new NullPointerException();}
        this.wrappedStream = stream;
    }

    @Override
    public int read() throws IOException {
        ++totalSize;
        return this.wrappedStream.read();
    }
}
