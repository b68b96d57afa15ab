/*
 * Request body that copies a caller-supplied InputStream to the connection once. When a response
 * handler is attached, it reports the running total of bytes written as progress messages. A
 * non-negative length limits the copy to that many bytes in 2048-byte chunks, and a negative one
 * copies until end of stream. The entity is single-use: after writeTo or consumeContent it no
 * longer reports streaming, and consumeContent closes the source.
 */
package app.filepicker;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * 输入流文件实体
 */
public class ProgressStreamEntity extends AbstractHttpEntity {

    /**
     * Length reported to the HTTP layer and upper bound for writeTo; a negative value means
     * unknown.
     */
    private final long length;

    private final InputStream inputStream;

    /**
     * Set after construction by UploadClient.upload. While null, no progress is sent.
     */
    private ResponseHandlerInterface listener;

    private boolean consumed = false;

    /**
     * Running total across all writeTo calls on this instance.
     */
    private int bytesRead = 0;

    /**
     * Progress denominator, equal to the int length given to the constructor.
     */
    private int totalBytes = 0;

    public ProgressStreamEntity(final InputStream instream, int length) {
        this(instream, length, null);
    }

    public void setListener(ResponseHandlerInterface listener) {
        this.listener = listener;
    }

    public ProgressStreamEntity(final InputStream instream, int length, ResponseHandlerInterface listener) {
        super();

        if (instream == null) {
            throw new IllegalArgumentException("Source input stream may not be null");
        }

        this.inputStream = instream;
        this.length = length;
        this.listener = listener;
        this.totalBytes = length;
    }

    @Override
    public boolean isRepeatable() {
        //返回false表示请求的数据不能被重复发送
        return false;
    }

    /**
     * Adds the chunk before sending. For example, a 5000-byte body with length 5000 reports 2048,
     * 4096 and then 5000 of 5000.
     */
    private void reportProgress(int written) {
        this.bytesRead += written;
        if (listener != null) {
            listener.sendProgressMessage(bytesRead, totalBytes);
        }
    }

    @Override
    public long getContentLength() {
        // 实体内容长度
        return this.length;
    }

    @Override
    public InputStream getContent() throws IOException {
        // 得到实体内容数据的流
        return this.inputStream;
    }

    @Override
    public boolean isStreaming() {
        // 数据未被消费前视为流式
        return !this.consumed;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        final InputStream instream = this.inputStream;
        // 输入流数据写到输出流中
        final byte[] buffer = new byte[2048];
        int l;
        long remaining = this.length;
        // With an unknown length the whole stream is copied, and reportProgress is not called on
        // this path.
        if (remaining < 0) {
            //直接全部读取
            while ((l = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, l);
            }
        } else {
            // 读取输出流长度的内容
            while (remaining > 0) {
                // Never asks for more than remaining, so a longer stream is cut at length. An
                // early -1 ends the copy with fewer bytes than declared.
                l = instream.read(buffer, 0, (int) Math.min(2048, remaining));
                if (l == -1) {
                    break;
                }
                outstream.write(buffer, 0, l);
                remaining -= l;

                reportProgress(l);
            }
        }
        // After this, isStreaming returns false. The input stream stays open here and is closed
        // only by consumeContent.
        this.consumed = true;
    }

    @Override
    public void consumeContent() throws IOException {
        //标识输入流数据被消费
        this.consumed = true;
        //关闭输入流
        this.inputStream.close();
    }
}
