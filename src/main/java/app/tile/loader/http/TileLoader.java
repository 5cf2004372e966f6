/*
 * Loads a tile by first trying the tile source's cache and otherwise downloading it through one
 * shared HttpTileFetcher. The download runs on an AsyncTask while the calling thread waits up to
 * three seconds on a latch. The loader then reads whatever stream the fetcher holds through the
 * TileStreamReader. When a cache exists, the fetcher's tee copies the bytes the reader consumes
 * into a cache editor, which is committed or dropped according to the read result. destroy cancels
 * the fetcher on another AsyncTask.
 */
package app.tile.loader.http;

import android.os.AsyncTask;

import app.map.sdk.tile.core.render.tile.TileKey;

import app.map.sdk.tile.core.loader.TileCache;
import app.map.sdk.tile.core.loader.TileCallback;
import app.map.sdk.tile.core.loader.TileRequestHandler;

import app.map.sdk.tile.core.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.belralor.android.maps.map.Logger;

public class TileLoader implements TileRequestHandler {
    protected final boolean hasCache;
    protected final HttpTileFetcher fetcher;
    protected final TileStreamReader reader;
    protected final TileSourceConfig tileSource;

    public TileLoader(final TileSourceConfig tileSource, final TileStreamReader reader) {
        this.reader = reader;
        this.tileSource = tileSource;
        // Fixed at construction, so load uses the cache only if the source had one when the loader
        // was built.
        this.hasCache = tileSource.tileCache != null;
        this.fetcher = new HttpTileFetcher(tileSource);
    }

    @Override
    public void load(final TileKey key, final TileCallback callback) {
        final TileCache cache = tileSource.tileCache;
        boolean result = false;

        if (hasCache) {
            // A cache hit that the reader rejects or fails to read falls through to a download;
            // the cached stream is closed in both cases.
            final TileCache.CacheEntry snapshot = cache.get(key);
            if (snapshot != null) {
                final InputStream cached = snapshot.getInputStream();
                try {
                    if (reader.readTile(key, callback, cached)) {
                        //success
                        callback.onResult(TileCallback.TileLoadResult.SUCCESS);
                        return;
                    }
                } catch (IOException ex) {
                    Logger.debug(key + " Cache read: " + ex);
                } finally {
                    IoUtils.closeQuietly(cached);
                }
            }
        }


        //ダウンロード開始
        TileCache.CacheEditor editor = null;
        try{
            // The latch is released in onPostExecute whether the fetch failed or not. If three
            // seconds pass first, await returns and the result is ignored, and a stream still null
            // ends in the network-error path.
            CountDownLatch latch = new CountDownLatch(1);
            new FetchTask(latch).execute(key);
            // 取得完了を最大3秒待つ
            latch.await(3, TimeUnit.SECONDS);
            final InputStream input = fetcher.getStream();
            // Null when the fetch failed, for example on a 404 that fetch turns into an
            // IOException, or when it did not finish in time.
            if (input == null) {
                Logger.debug(key + " Network Error");
            } else {
                //読み込み成功と同時にキャッシュも保存する
                if (hasCache) {
                    // The editor is opened only once a body exists, and its output is attached
                    // before reading so that every byte the reader consumes reaches the cache.
                    editor = cache.edit(key);
                    fetcher.setOutput(editor.newOutputStream());
                }
                result = reader.readTile(key, callback, input);
            }
        } catch (final SocketException ex) {
            Logger.debug(key + " Socket exception: " + ex.getMessage());
        }catch (final SocketTimeoutException ex) {
            Logger.debug(key + " Socket Timeout");
        }catch (final UnknownHostException ex) {
            Logger.debug(key + " Unknown host: " + ex.getMessage());
        } catch (final IOException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            Logger.debug(key + " Interrupted: " + ex.getMessage());
        } finally {
            // The stream is closed before the editor finishes, so the tee has stopped writing when
            // the entry is kept or dropped according to result.
            fetcher.closeStream(result);
            if(editor != null)editor.finish(result);
        }
        callback.onResult(result?
                TileCallback.TileLoadResult.SUCCESS:
                TileCallback.TileLoadResult.FAILED);
    }

    @Override
    public void destroy() {
        // Runs on an AsyncTask because cancel joins helper threads and would block the caller.
        new CancelTask().execute(fetcher);
    }

    private class CancelTask extends AsyncTask<HttpTileFetcher,Void,Boolean>{
        @Override
        protected Boolean doInBackground(HttpTileFetcher... args) {
            HttpTileFetcher instance = args[0];
            instance.cancel();
            return Boolean.TRUE;
        }

    }

    /**
     * Any exception from fetch is only logged and turned into FALSE; load learns the outcome only
     * from whether a stream was published.
     */
    private class FetchTask extends AsyncTask<TileKey,Void,Boolean>{
        CountDownLatch latch;

        public FetchTask(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        protected Boolean doInBackground(TileKey... args) {
            try {
                fetcher.fetch(args[0]);
            } catch (final Exception e) {
                Logger.debug("くにとり：sendRequestエラー" + e.getMessage());
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                // The exception is thrown only to be logged; the finally block counts the latch
                // down for every outcome, so load stops waiting as soon as the fetch ends.
                if (!success) throw new IllegalArgumentException();
            } catch (final Exception e) {
                Logger.debug("sendRequest:" + e.getMessage());
            } finally{
                if(latch != null) latch.countDown();
            }
        }
    }
}
