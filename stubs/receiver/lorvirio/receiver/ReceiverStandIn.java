// Stands in for an Enigma2 satellite receiver's web interface (OpenWebif-style /web/ API) in tests.
package lorvirio.receiver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers /web/getservices, /web/epgnow and /web/zap from the data file stubs/receiver/receiver.xml
 * (or the file named by system property "receiver.data"); any other path is 404.
 */
public final class ReceiverStandIn {
    private record Service(String ref, String name, String now) {}

    private record Container(String ref, String name, List<String> refs) {}

    private final Map<String, Service> services = new LinkedHashMap<>();
    private final Map<String, List<Container>> kinds = new HashMap<>();
    private final Map<String, Container> containers = new HashMap<>();
    private final HttpServer server;
    private final String expectedAuth;
    private volatile String current;

    private ReceiverStandIn(int port, String user, String password) throws Exception {
        File data = new File(System.getProperty("receiver.data", "stubs/receiver/receiver.xml"));
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement();
        NodeList list = root.getElementsByTagName("service");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            String now = e.hasAttribute("now") ? e.getAttribute("now") : null;
            services.put(e.getAttribute("ref"), new Service(e.getAttribute("ref"), e.getAttribute("name"), now));
        }
        for (String kind : List.of("bouquet", "provider", "satellite")) {
            List<Container> found = new ArrayList<>();
            NodeList nodes = root.getElementsByTagName(kind);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                List<String> refs = new ArrayList<>();
                NodeList items = e.getElementsByTagName("item");
                for (int j = 0; j < items.getLength(); j++) {
                    refs.add(((Element) items.item(j)).getAttribute("ref"));
                }
                Container c = new Container(e.getAttribute("ref"), e.getAttribute("name"), refs);
                found.add(c);
                containers.put(c.ref(), c);
            }
            kinds.put(kind, found);
        }
        expectedAuth = user == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = any free port); user null means no authentication. */
    public static ReceiverStandIn start(int port, String user, String password) {
        try {
            return new ReceiverStandIn(port, user, password);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start receiver stand-in: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The service reference last zapped to, or null when none. */
    public String current() {
        return current;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (expectedAuth != null && !expectedAuth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Enigma2 receiver\"");
                ex.sendResponseHeaders(401, -1);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = switch (ex.getRequestURI().getPath()) {
                case "/web/getservices" -> serviceList(q.getOrDefault("sRef", ""));
                case "/web/epgnow" -> epgNow(q.getOrDefault("bRef", ""));
                case "/web/zap" -> zap(q.getOrDefault("sRef", ""));
                default -> null;
            };
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private String serviceList(String ref) {
        List<String[]> rows = new ArrayList<>();
        if (containers.containsKey(ref)) {
            for (Service s : servicesOf(containers.get(ref))) {
                rows.add(new String[] {s.ref(), s.name()});
            }
        } else if (ref.contains("FROM BOUQUET \"bouquets.tv\"") || ref.contains("FROM PROVIDERS")
                || ref.contains("FROM SATELLITES")) {
            String kind = ref.contains("FROM PROVIDERS") ? "provider"
                    : ref.contains("FROM SATELLITES") ? "satellite" : "bouquet";
            for (Container c : kinds.get(kind)) {
                rows.add(new String[] {c.ref(), c.name()});
            }
        } else if (ref.startsWith("1:7:1:") && !ref.contains("FROM")) {
            services.values().stream().sorted(Comparator.comparing(Service::name))
                    .forEach(s -> rows.add(new String[] {s.ref(), s.name()}));
        }
        StringBuilder out = new StringBuilder("<e2servicelist>\n");
        for (String[] row : rows) {
            out.append("<e2service>\n<e2servicereference>").append(esc(row[0])).append("</e2servicereference>\n")
                    .append("<e2servicename>").append(esc(row[1])).append("</e2servicename>\n</e2service>\n");
        }
        return out.append("</e2servicelist>\n").toString();
    }

    /**
     * Each event here carries only the service reference, service name and title, while
     * OpenWebif's epgnow events also hold fields such as start time, duration and description.
     */
    private String epgNow(String ref) {
        StringBuilder out = new StringBuilder("<e2eventlist>\n");
        Container c = containers.get(ref);
        for (Service s : c == null ? List.<Service>of() : servicesOf(c)) {
            out.append("<e2event>\n<e2eventservicereference>").append(esc(s.ref())).append("</e2eventservicereference>\n")
                    .append("<e2eventservicename>").append(esc(s.name())).append("</e2eventservicename>\n")
                    .append("<e2eventtitle>").append(esc(s.now() == null ? "None" : s.now()))
                    .append("</e2eventtitle>\n</e2event>\n");
        }
        return out.append("</e2eventlist>\n").toString();
    }

    private String zap(String ref) {
        Service s = services.get(ref);
        if (s != null) {
            // Zapping only records the reference in current and tunes nothing, whereas a real
            // receiver switches its active service.
            current = ref;
        }
        return "<e2simplexmlresult>\n<e2state>" + (s != null ? "True" : "False") + "</e2state>\n<e2statetext>"
                + (s != null ? esc("Active service is now '" + s.name() + "'") : "Service not found")
                + "</e2statetext>\n</e2simplexmlresult>\n";
    }

    private List<Service> servicesOf(Container c) {
        return c.refs().stream().map(services::get).filter(s -> s != null).toList();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ReceiverStandIn r = start(port, args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
        System.out.println("receiver stand-in listening on 127.0.0.1:" + r.port());
    }
}
