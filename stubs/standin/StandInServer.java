package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

/**
 * Stand-in for the plant-data server, which can't be had here. It listens on the loopback
 * address only, on the port of the setting standin.port (default 43080; a program argument wins),
 * and answers the client's SOAP 1.1 operations (POST, any path) from a small plant of its own
 * (class Plant): accounts operator/operator1 and engineer/engineer1 and the tokens it hands out,
 * security and technological groups, points whose values follow the clock, graphic sources and
 * diagram files, events from points crossing their limits, trend and tabular series over the
 * period asked, and asynchronous requests that report progress before their result. Bad
 * credentials and unknown or stale tokens get SOAP faults. It grants no licence: getLicense
 * always refuses MultiServerConnectivity. The diagrams that openDiagram opens are served for the
 * graphics side (GET) under /&lt;id&gt;/: tag, *.json (metadata) and any other name (a PNG). A model
 * account (model and source Plant) gets its archives by GET /sources/Plant/graphics_Plant.zip (a
 * placeholder PNG per picture the model names) and /sources/Plant/model_Plant.zip (the model
 * files), for a token in use as the query's authString only.
 * Settings: standin.tokenTtlSeconds (default 1800): a token unused for longer is stale;
 * standin.requestMillis (default 2000): how long an asynchronous request runs.
 * standin.value.NAME (e.g. standin.value.BLR_TEMP=560): holds that point at the value given.
 */
public final class StandInServer implements Closeable {

    public static final String PORT_SETTING = "standin.port";
    public static final int DEFAULT_PORT = 43080;

    private final HttpServer http;
    private final Plant plant;

    private StandInServer(HttpServer http, Plant plant) {
        this.http = http;
        this.plant = plant;
    }

    /** Starts on 127.0.0.1 at port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        Plant plant = new Plant(Long.getLong("standin.tokenTtlSeconds", 1800) * 1000,
                Long.getLong("standin.requestMillis", 2000));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http, plant);
        plant.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_SETTING, DEFAULT_PORT);
        StandInServer server = start(port);
        System.out.println("Stand-in plant-data server on http://127.0.0.1:" + server.getPort()
                + "/ (users operator/operator1, engineer/engineer1); Ctrl+C stops it");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                soap(exchange);
            } else if (exchange.getRequestURI().getPath().endsWith(".zip")) {
                archive(exchange);
            } else {
                graphics(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void soap(HttpExchange exchange) throws IOException {
        String xml;
        int status = 200;
        try {
            Element operation = Soap.body(exchange.getRequestBody());
            xml = Soap.envelope(plant.answer(operation.getLocalName(), operation), operation.getNamespaceURI());
        } catch (Soap.Fault fault) {
            status = 500;
            xml = Soap.fault(fault);
        } catch (Exception e) {
            status = 500;
            xml = Soap.fault(new Soap.Fault("soap:Client", "Cannot read the request: " + e.getMessage()));
        }
        send(exchange, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /&lt;id&gt;/tag, /&lt;id&gt;/*.json and /&lt;id&gt;/&lt;image&gt;. */
    private void graphics(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Plant.View view = parts.length == 3 ? plant.viewFor(parts[1]) : null;
        if (view == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (parts[2].equals("tag")) {
            send(exchange, 200, "text/plain", String.valueOf(plant.tag(view)).getBytes(StandardCharsets.UTF_8));
        } else if (parts[2].endsWith(".json")) {
            send(exchange, 200, "application/json", plant.metadata(view).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            send(exchange, 200, "image/png", image(view));
        }
    }

    /** A model account's archive; the client's path may repeat a slash (/sources/Plant//model_Plant.zip). */
    private void archive(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String query = exchange.getRequestURI().getQuery();
        String folder = "/sources/" + Plant.MODEL + "/";
        if (!plant.signedIn(query != null && query.startsWith("authString=") ? query.substring(11) : null)) {
            send(exchange, 403, "text/plain", "Invalid authString".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            if (path.equals(folder + "graphics_" + Plant.MODEL + ".zip")) {
                for (String name : plant.pictures()) {
                    zip.putNextEntry(new ZipEntry(name + ".png"));
                    zip.write(placeholder());
                }
            } else if (path.equals(folder + "model_" + Plant.MODEL + ".zip")) {
                for (Map.Entry<String, String> file : plant.modelFiles().entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 200, "application/zip", out.toByteArray());
    }

    /** A plain picture: 400x300 of one colour. */
    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x90CAF9));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The diagram drawn, at the size the client asked for, as its name and the current values of its points. */
    private byte[] image(Plant.View view) throws IOException {
        int[] size = plant.size(view);
        BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.drawString(view.current().name + " (" + view.current().file + ")", 10, 20);
        List<String> lines = plant.labels(view);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.get(i), 10, 50 + 20 * i);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
