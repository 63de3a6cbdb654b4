package statserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the statistics server at the coverUrl setting, which can't be had here. It serves
 * MdUtil's login, click upload and logout requests on a free loopback port and keeps each as
 * {path, decoded form or query value, answer} in received.
 */
public class StatServer {
    public final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
    private final HttpServer server;
    private int logins;

    public StatServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String form = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery()
                        : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                // One field each: loginData, recordClick or logData.
                String value = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
                String answer = "";
                if (path.equals("/recordLog/recordLoginData")) {
                    answer = "log" + (++logins);
                } else if (path.equals("/recordLog/clickBQ")) {
                    answer = "{\"state\":" + readable(value) + "}";
                }
                received.add(new String[]{path, value, answer});
                exchange.sendResponseHeaders(200, 0);
                OutputStream out = exchange.getResponseBody();
                out.write(answer.getBytes("UTF-8"));
                out.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * True when the upload is an array of event objects.
     */
    private static boolean readable(String events) {
        try {
            JSONArray array = new JSONArray(events);
            for (int i = 0; i < array.length(); i++) {
                array.getJSONObject(i);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
