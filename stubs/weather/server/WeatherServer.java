// Stand-in for the public weather API the app asks (not reachable here): a small HTTP server on 127.0.0.1 that
// answers GET /wtr-v3/weather/all?locationKey=weathercn:<city code>&... with that city's entry of a JSON data file
// (weather-data.json beside this file: current, aqi, forecastHourly, forecastDaily) and refuses unknown codes.
// Run: java -cp <classes>:<gson.jar> weather.server.WeatherServer stubs/weather/server/weather-data.json 8080
package weather.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Loads the JSON file once, then a daemon thread answers one connection at a time on the loopback
 * address, reading only the request line and the locationKey parameter. A path other than
 * /wtr-v3/weather/all gives 404, and a key without the weathercn: prefix or with an unlisted code
 * gives 400. Otherwise the body is that code's JSON object.
 */
public class WeatherServer implements Runnable {
    private final JsonObject data;
    private final ServerSocket socket;

    /** port 0 takes a free port. */
    public WeatherServer(File dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "weather-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The value for the app's "weather_base_url" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String[] request = String.valueOf(in.readLine()).split(" ");
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            // headers are not needed
        }
        String target = request.length > 1 ? request[1] : "";
        String path = target.split("\\?")[0];
        String key = "";
        if (target.contains("?")) {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                if (pair.startsWith("locationKey=")) {
                    key = URLDecoder.decode(pair.substring(12), "UTF-8");
                }
            }
        }
        JsonElement city = key.startsWith("weathercn:") ? data.get(key.substring(10)) : null;
        int status = !"/wtr-v3/weather/all".equals(path) ? 404 : city == null ? 400 : 200;
        String body = status == 200 ? city.toString()
                : "{\"status\":" + status + ",\"message\":\"" + (status == 404 ? "not found" : "unknown locationKey") + "\"}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        WeatherServer server = new WeatherServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("weather stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
