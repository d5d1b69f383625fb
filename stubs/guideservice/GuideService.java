/*
 * Stand-in for the guide service (WSGuide.asmx), which can't be reached from here: a small SOAP 1.1
 * server on 127.0.0.1 that computes every answer from a data file, read anew for each request.
 *
 *   java -cp target/classes guideservice.GuideService <port> <data file>
 *
 * Data file lines ('#' starts a comment):
 *   station;<id>;<name>;<priority>
 *   programme;<stationId>;<day>;<HH:mm>;<title>   <day>: days from today (0 today, -1 yesterday) or * for every day
 * A programme ends where the next one of its station that day starts; the last one ends at midnight.
 */
package guideservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GuideService implements HttpHandler {

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** The days that a search looks through: today and the six after it, as the app shows them. */
    private static final int SEARCH_DAYS = 7;

    record Station(int id, String name, int priority) {
    }

    record Programme(int station, String day, LocalTime time, String title) {
    }

    record Show(Station station, LocalDateTime start, LocalDateTime end, String title) {
    }

    private final Path data;
    private final List<Station> stations = new ArrayList<>();
    private final List<Programme> programmes = new ArrayList<>();

    GuideService(Path data) {
        this.data = data;
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new GuideService(data));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Guide service: http://127.0.0.1:" + server.getAddress().getPort() + "/WSGuide.asmx");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String method = action.startsWith(NAMESPACE) ? action.substring(NAMESPACE.length()) : action;
        int status = 200;
        String body;
        try {
            load();
            Map<String, String> params = parameters(exchange);
            if (method.equals("GetCountStations_new"))
                body = "<" + method + "Result>" + stations.size() + "</" + method + "Result>";
            else
                body = "<" + method + "Result><xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" id=\"NewDataSet\"/>"
                        + "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">"
                        + rows(method, params) + "</NewDataSet></diffgr:diffgram></" + method + "Result>";
            body = "<" + method + "Response xmlns=\"" + NAMESPACE + "\">" + body + "</" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private String rows(String method, Map<String, String> params) {
        StringBuilder rows = new StringBuilder();
        LocalDate today = LocalDate.now();
        LocalDate day = params.containsKey("dString") ? LocalDate.parse(params.get("dString")) : today;
        switch (method) {
            case "GetStations_new":
                for (Station s : stations)
                    row(rows, s.id(), s.name().replaceAll("[^A-Za-z0-9]", "").toUpperCase(), s.name(), s.priority());
                break;
            case "GetGuide_new":
            case "GetGuideDay_new":
                int id = Integer.parseInt(params.get("idStation"));
                for (Station s : stations)
                    if (s.id() == id)
                        for (Show show : shows(s, day))
                            programmeRow(rows, show);
                break;
            case "GetFullGuide_new":
            case "GetFullGuideDay_new":
                for (Station s : stations)
                    for (Show show : shows(s, day))
                        programmeRow(rows, show);
                break;
            case "GetOnGoingGuide_new":
                LocalDateTime now = LocalDateTime.now();
                for (Station s : stations)
                    for (Show show : shows(s, today))
                        if (!show.start().isAfter(now) && show.end().isAfter(now))
                            row(rows, s.id(), s.name(), TIME.format(show.start()), TIME.format(show.end()), show.title(),
                                    Duration.between(now, show.end()).toMinutes(), Duration.between(show.start(), now).toMinutes(),
                                    Duration.between(show.start(), show.end()).toMinutes());
                break;
            case "SearchGuide_new":
                String word = params.get("searchingWord").toLowerCase();
                for (int d = 0; d < SEARCH_DAYS; d++)
                    for (Station s : stations)
                        for (Show show : shows(s, today.plusDays(d)))
                            if (show.title().toLowerCase().contains(word))
                                programmeRow(rows, show);
                break;
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
        return rows.toString();
    }

    /** The station's programmes on that day, in time order, each ending where the next starts. */
    private List<Show> shows(Station station, LocalDate date) {
        String offset = String.valueOf(Duration.between(LocalDate.now().atStartOfDay(), date.atStartOfDay()).toDays());
        List<Programme> day = new ArrayList<>();
        for (Programme p : programmes)
            if (p.station() == station.id() && (p.day().equals("*") || p.day().equals(offset)))
                day.add(p);
        day.sort(Comparator.comparing(Programme::time));
        List<Show> shows = new ArrayList<>();
        for (int i = 0; i < day.size(); i++) {
            LocalDateTime end = i + 1 < day.size() ? date.atTime(day.get(i + 1).time()) : date.plusDays(1).atStartOfDay();
            shows.add(new Show(station, date.atTime(day.get(i).time()), end, day.get(i).title()));
        }
        return shows;
    }

    private static void programmeRow(StringBuilder rows, Show show) {
        row(rows, show.station().id(), TIME.format(show.start()), TIME.format(show.end()), show.title());
    }

    private static void row(StringBuilder rows, Object... fields) {
        rows.append("<Table>");
        for (int i = 0; i < fields.length; i++)
            rows.append("<f").append(i).append('>').append(escape(String.valueOf(fields[i]))).append("</f").append(i).append('>');
        rows.append("</Table>");
    }

    private void load() throws IOException {
        stations.clear();
        programmes.clear();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split(";", -1);
            if (f[0].equals("station"))
                stations.add(new Station(Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3])));
            else if (f[0].equals("programme"))
                programmes.add(new Programme(Integer.parseInt(f[1]), f[2], LocalTime.parse(f[3]), f[4]));
        }
        stations.sort(Comparator.comparingInt(Station::priority));
    }

    /** The request's parameters: the children of the method element, by name. */
    private static Map<String, String> parameters(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
        Map<String, String> params = new HashMap<>();
        Node body = envelope.getElementsByTagNameNS(envelope.getNamespaceURI(), "Body").item(0);
        for (Node method = body.getFirstChild(); method != null; method = method.getNextSibling())
            for (Node p = method.getFirstChild(); p != null; p = p.getNextSibling())
                if (p instanceof Element)
                    params.put(p.getLocalName(), p.getTextContent());
        return params;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
