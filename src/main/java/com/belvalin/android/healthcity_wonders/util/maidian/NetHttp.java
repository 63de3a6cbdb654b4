/*
 * Sends a GET, or a form-encoded POST when a body is given, and reads the whole response body as
 * UTF-8 text. Any exception, including the IOException HttpURLConnection throws from
 * getInputStream on a status of 400 or more, is printed and yields "". Callers therefore can't
 * tell a failed request from an empty answer.
 */
package com.belvalin.android.healthcity_wonders.util.maidian;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;

/**
 * Returns the response body, or "" when the request fails.
 */
public class NetHttp {
    public static String executeHttpPost(String url, String formBody) {
        return execute(url, formBody);
    }

    public static String executeHttpGet(String url) {
        return execute(url, null);
    }

    private static String execute(String url, String formBody) {
        try {
            URL u = new URL(url);
            // Quotes the characters a URL can't carry, such as the raw JSON in a query.
            URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
            // toASCIIString also percent-encodes non-ASCII characters, such as Chinese text in a
            // query, which the URI constructor leaves as they are.
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
            // Only null selects GET; an empty string still makes a POST with an empty body.
            if (formBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(formBody.getBytes("UTF-8"));
                out.close();
            }
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // stream as one token; hasNext() is false for an empty body, which gives "".
            Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
