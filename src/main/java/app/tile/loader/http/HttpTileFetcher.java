/*
 * Fetches one tile over HTTP with an OkHttp client and keeps the body of a successful response as
 * a buffered stream in a shared field. fetch builds a GET request from the tile source's headers
 * and URL, tags it "REQUEST", runs it synchronously and publishes the wrapped body. getStream,
 * setOutput and closeStream then work on that same field, so setOutput needs a fetch that has
 * already published a body. cancel sets a flag that fetch checks and copies into the stream,
 * cancels tagged calls on helper threads and detaches and closes the current stream.
 */
package app.tile.loader.http;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.map.sdk.tile.core.render.tile.TileKey;

import app.map.sdk.tile.core.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.belralor.android.maps.map.Logger;

public class HttpTileFetcher {

    private final OkHttpClient client;
    private final TileSourceConfig tileSource;

    // 読み込んだデータを出力先へも書き出すレスポンスストリーム
    private TeeInputStream stream;

    /**
     * Nothing sets this back to false, so once cancel has run every later fetch returns before
     * executing its call.
     */
    private boolean cancelled;

    /**
     * コンストラクタ
     * @param tileSource タイルソース設定
     */
    public HttpTileFetcher(final TileSourceConfig tileSource) {
        this.tileSource = tileSource;
        this.client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    public synchronized void cancel() {
        cancelled = true;
        if (stream == null) {
            // With no body published yet, the tagged call is cancelled on a helper thread, and the
            // join makes cancel wait until client.cancel has run.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    client.cancel("REQUEST");
                }
            });
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        } else {
            // With a body already out, flagging the stream makes its next read report end of
            // stream instead of blocking on the network.
            stream.cancelled = true;
        }

        // The field is cleared under the lock, so getStream returns null afterwards, and the
        // captured stream is closed on a second helper thread that also cancels the tag again.
        final InputStream current = stream;
        stream = null;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                client.cancel("REQUEST");
                IoUtils.closeQuietly(current);
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null until fetch publishes a body, and null again after cancel or closeStream.
     */
    public InputStream getStream() throws IOException {
        return stream;
    }
    
    /**
     * Returns result unchanged, so a caller can close the stream and keep its outcome in one step.
     */
    public boolean closeStream(final boolean result) {
        IoUtils.closeQuietly(stream);
        stream = null;
        return result;
    }

    /**
     * タイルを取得する
     * @param tile
     * @throws IOException
     */
    public void fetch(final TileKey tile)
            throws IOException {

        if (tile == null) {
            throw new IllegalArgumentException("Tile cannot be null.");
        }

        final Headers.Builder headersBuilder = new Headers.Builder();
        for (final Map.Entry<String, String> entry : tileSource.getRequestHeader().entrySet()) {
            headersBuilder.add(entry.getKey(), entry.getValue());
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(tileSource.getTileUrl(tile));
        requestBuilder.headers(headersBuilder.build());
        requestBuilder.get();
        // This tag is the one cancel passes to client.cancel, so all calls made by this fetcher
        // can be cancelled together.
        requestBuilder.tag("REQUEST");

        final Request request = requestBuilder.build();

        final Call call = client.newCall(request);

        // Checked after the call is built but before it runs; a cancel that arrives during execute
        // is caught by the flag copied below.
        if (cancelled) {
            return;
        }

        Response response = null;
        try {
            response = call.execute();
        } catch (SocketException ex) {
            Logger.debug(ex.getMessage());
            throw ex;
        } catch (IOException ex) {
            Logger.debug(ex.getMessage());
            throw ex;
        }
        // An error status (a missing tile, a server error) is no tile: its body is not handed out.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code());
        }

        InputStream body = response.body().byteStream();
        // The body is wrapped so the loader can attach a cache output later with setOutput. The
        // flag is copied under the lock that cancel holds, so a cancel during the call is not lost.
        synchronized (this) {
            stream = new TeeInputStream(body);
            stream.cancelled = cancelled;
        }
    }

    public void setOutput(OutputStream output) {
        stream.output = output;
    }

    /**
     * Uses an 8 KB buffer; output and cancelled are set directly from outside the class, by
     * setOutput and cancel.
     */
    static final class TeeInputStream extends BufferedInputStream {
        OutputStream output;
        boolean cancelled;

        public TeeInputStream(final InputStream input) {
            super(input, 8 * 1024);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (cancelled) {
                return -1;
            }
            int read;
            // Any IO failure, including an interruption, is logged and thrown on, so a body cut
            // off part way is not taken for a whole one.
            try {
                read = super.read(buffer, offset, length);
            } catch (InterruptedIOException ex) {
                Logger.debug(ex.getMessage());
                throw ex;
            }catch(IOException ex){
                Logger.debug(ex.getMessage());
                throw ex;
            }
            // Only the bytes actually read are copied, so -1 at end of stream writes nothing; for
            // example, asking for 8192 bytes and getting 3000 writes 3000 bytes from offset.
            if (output != null && read > 0) {
                output.write(buffer, offset, read);
            }
            return read;
        }

    }
}
