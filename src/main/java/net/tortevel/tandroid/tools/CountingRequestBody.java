/*
 * The delegate body writes into a buffered CountingSink layered over the sink OkHttp supplies.
 * Each chunk is forwarded first and then added to a running total. That total goes to the listener
 * together with the delegate's contentLength.
 */
package net.tortevel.tandroid.tools;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

// Wraps a request body and reports the number of bytes written to the listener.
public final class CountingRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        super();
        this.delegate = delegate;
        this.listener = listener;
    }

    public final RequestBody getDelegate() {
        return this.delegate;
    }

    public final Listener getListener() {
        return this.listener;
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return this.delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Okio.buffer lets the delegate use BufferedSink calls, while CountingSink still sees each
        // chunk the buffer emits.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        this.delegate.writeTo(bufferedSink);
        // Flushing pushes bytes still held in the buffer through CountingSink, so the last
        // progress call covers the whole body.
        bufferedSink.flush();
    }

    public final class CountingSink extends ForwardingSink {
        /**
         * Each writeTo call creates a new CountingSink, so every write of the body counts again
         * from zero.
         */
        private long bytesWritten;

        public CountingSink(Sink sink) {
            super(sink);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            this.bytesWritten += byteCount;
            // contentLength is OkHttp's length convention for the delegate, where -1 means the
            // size is unknown.
            getListener().onRequestProgress(this.bytesWritten, contentLength());
        }
    }
}
