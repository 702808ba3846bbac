// Stand-in for the stream helper (commons-io's IOUtils under its shortened name): hands on to commons-io.
package b.a.a.a;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class a_2 {
    /** Reads the stream to its end and gives its bytes; the stream is left open. */
    public static byte[] a(InputStream input) throws IOException {
        return IOUtils.toByteArray(input);
    }
}
