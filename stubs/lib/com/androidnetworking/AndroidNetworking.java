/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry
 * here serves: only the members the app calls. get(url) builds a request whose getAsString does
 * a real HTTP GET off the main thread and answers on the main thread.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AndroidNetworking {

    public static GetRequest get(final String url) {
        return new GetRequest(url);
    }

    public static class GetRequest {
        private final String url;

        GetRequest(final String url) {
            this.url = url;
        }

        /**
         * The tag and priority are dropped here, while the library keeps the tag for cancelling
         * requests and uses the priority when scheduling them.
         */
        public GetRequest setTag(final Object tag) {
            return this;
        }

        public GetRequest setPriority(final Priority priority) {
            return this;
        }

        public GetRequest build() {
            return this;
        }

        public void getAsString(final StringRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String body = fetch();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(body);
                            }
                        });
                    } catch (final IOException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new ANError(e));
                            }
                        });
                    }
                }
            }).start();
        }

        private String fetch() throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any non-2xx status becomes a plain IOException, so the ANError has no error code
                // or body, unlike the library's.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    return out.toString(StandardCharsets.UTF_8.name());
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
