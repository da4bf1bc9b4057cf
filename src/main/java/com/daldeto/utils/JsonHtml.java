package com.daldeto.utils;

import com.daldeto.yshi.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class JsonHtml {

    /**
     * The body of a GET of url; blocks, so it is called off the main thread.
     */
    public static String getHtml(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 5000 ms, so a host that does not answer makes getHtml throw instead of
        // blocking its thread indefinitely.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("GET");
        try (InputStream is = connection.getInputStream()) {
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return new String(Utils.convertIsToByteArray(is), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and when reading throws alike.
            connection.disconnect();
        }
    }
}
