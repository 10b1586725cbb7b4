/*
 * A ByteArrayOutputStream whose buffers come from a Volley ByteArrayPool and go back to it, so
 * growing and closing recycle arrays instead of dropping them.
 */
package unnamed;

import com.android.volley.toolbox.ByteArrayPool;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;

        // Ensure that the buf has a capacity of at least 256 bytes.
        buf = pool.getBuf(Math.max(size, 256));
    }

    /**
     * Grows to twice the needed size, copies the held bytes and returns the old buffer. For
     * example, 200 bytes held plus 100 written into a 256-byte buffer requests 600.
     */
    private void ensureCapacity(int i) {
        if (count + i > buf.length) {
            byte[] buf2 = pool.getBuf((count + i) * 2);
            System.arraycopy(buf, 0, buf2, 0, count);
            pool.returnBuf(buf);
            buf = buf2;
        }
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
