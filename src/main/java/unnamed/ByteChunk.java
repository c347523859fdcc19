package unnamed;

/**
 * One read of a stream: the buffer and how many of its bytes are filled.
 */
public class ByteChunk {
    public byte[] buffer;
    public int length;

    public ByteChunk(byte[] buffer, int length) {
        this.buffer = buffer;
        this.length = length;
    }
}
