// Stand-in for the fuel-ranking web service the SNS screens post to (ServiceUrls): a loopback HTTP
// server with the four POST APIs (login check, check car, upload car, upload manage list) and plain
// HTML for the browser pages (regist/, login/, ranking/, fuel_ranking_manual/); ranking/ ranks the
// uploaded cars by the average of their records' fuel efficiency.
// Request bodies are application/x-www-form-urlencoded as the app writes them (UTF-8; data/info carry
// XML): split on '&', then on the first '=', names and values URL-decoded. Uploaded XML is read by a
// standard parser, entities included. Replies are one-line flat XML without declaration, attributes or quotes.
// Login accepts only the account/password it was started with (member_id MEMBER_ID). The data APIs
// keep cars by (member, carNo) and fuel rows by (member, carNo, FuelDataID) in memory; an upload's
// <idList> is the full set the device holds, so stored cars/rows missing from it are dropped.
// Point the app at it with -Ddrivemate.sns.base=<baseUrl()> (read by ServiceUrls).
package jp.co.galrotra.DriveMateFuelLite.SNS.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class RankingService {

    /** member_id of the one account this service knows */
    public static final int MEMBER_ID = 1;

    private final HttpServer server;
    private final String account;
    private final String password;

    // "member/carNo" -> fields of the car's <updateData>
    private final Map<String, Map<String, String>> cars = new HashMap<>();
    // "member/carNo" -> FuelDataID -> fields of the record's <updateData>
    private final Map<String, Map<Integer, Map<String, String>>> records = new HashMap<>();

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public RankingService(int port, String account, String password) throws IOException {
        this.account = account;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Stored fields of the member's car, or null if it was never uploaded. */
    public synchronized Map<String, String> car(int member, int carNo) {
        return cars.get(member + "/" + carNo);
    }

    /** Stored fields of one fuel record, or null. */
    public synchronized Map<String, String> record(int member, int carNo, int fuelDataId) {
        Map<Integer, Map<String, String>> rows = records.get(member + "/" + carNo);
        return rows == null ? null : rows.get(fuelDataId);
    }

    /** FuelDataIDs held for the member's car. */
    public synchronized Set<Integer> recordIds(int member, int carNo) {
        Map<Integer, Map<String, String>> rows = records.get(member + "/" + carNo);
        return rows == null ? new TreeSet<>() : new TreeSet<>(rows.keySet());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String type = null;
        Map<String, String> reply = new LinkedHashMap<>();
        try {
            switch (path) {
                case "/api/login_check.php":
                    type = "login";
                    login(form, reply);
                    break;
                case "/api/upload_check_car_information.php":
                    type = "upload_check_car_information";
                    reply.put("status", "succeed");
                    reply.put("value", car(Integer.parseInt(form.get("member_id")), Integer.parseInt(form.get("carNo"))) == null ? "1" : "0");
                    break;
                case "/api/upload_car_information.php":
                    type = "upload_car_information";
                    uploadCar(form, reply);
                    break;
                case "/api/upload_manage_list.php":
                    type = "upload_manage_list";
                    uploadManageList(form, reply);
                    break;
                case "/regist/":
                case "/login/":
                case "/ranking/":
                case "/fuel_ranking_manual/":
                    send(ex, HttpURLConnection.HTTP_OK, "text/html", "<html><head><meta charset=\"UTF-8\"><title>燃費ランキング</title></head><body><h1 id=\"fuel-top\">燃費ランキング " + path + "</h1>"
                            + (path.equals("/ranking/") ? ranking() : "") + "</body></html>");
                    return;
                default:
                    send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found");
                    return;
            }
        } catch (Exception e) {
            reply.clear();
            reply.put("status", "failed");
            reply.put("message", ("不正なリクエストです: " + e).replaceAll("[<>\r\n]", " "));
        }
        StringBuilder sb = new StringBuilder("<response><type>").append(type).append("</type>");
        for (Map.Entry<String, String> e : reply.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        send(ex, HttpURLConnection.HTTP_OK, "text/xml", sb.append("</response>").toString());
    }

    private void login(Map<String, String> form, Map<String, String> reply) {
        if (account.equals(form.get("account")) && password.equals(form.get("password"))) {
            reply.put("status", "succeed");
            reply.put("member_id", String.valueOf(MEMBER_ID));
            reply.put("message", "ログインしました。");
        } else {
            reply.put("status", "failed");
            reply.put("message", "メールアドレスまたはパスワードが正しくありません。");
        }
    }

    private void uploadCar(Map<String, String> form, Map<String, String> reply) throws Exception {
        int member = Integer.parseInt(form.get("member_id"));
        Document doc = parse(form.get("data"));
        Element car = (Element) doc.getElementsByTagName("updateData").item(0);
        cars.put(member + "/" + Integer.parseInt(form.get("carNo")), fields(car));
        Set<String> ids = idList(doc);
        if (ids != null) {
            cars.keySet().removeIf(k -> k.startsWith(member + "/") && !ids.contains(k.substring(k.indexOf('/') + 1)));
            records.keySet().removeIf(k -> k.startsWith(member + "/") && !ids.contains(k.substring(k.indexOf('/') + 1)));
        }
        reply.put("status", "succeed");
        reply.put("time", now());
        reply.put("message", "車両情報を登録しました。");
    }

    private void uploadManageList(Map<String, String> form, Map<String, String> reply) throws Exception {
        String key = Integer.parseInt(form.get("member_id")) + "/" + Integer.parseInt(form.get("carNo"));
        Document doc = parse(form.get("data"));
        Map<Integer, Map<String, String>> rows = records.computeIfAbsent(key, k -> new TreeMap<>());
        NodeList list = doc.getElementsByTagName("updateData");
        for (int i = 0; i < list.getLength(); i++) {
            Map<String, String> row = fields((Element) list.item(i));
            rows.put(Integer.parseInt(row.get("FuelDataID")), row);
        }
        Set<String> ids = idList(doc);
        if (ids != null) {
            rows.keySet().removeIf(id -> !ids.contains(String.valueOf(id)));
        }
        reply.put("status", "succeed");
        reply.put("time", now());
        reply.put("message", "給油記録を" + list.getLength() + "件登録しました。");
    }

    /** A table of the held cars, best first by the average of their records' Fuel_Efficiency above 0;
     *  a car without such a record is left out. */
    private String ranking() {
        Map<String, Double> averages = new HashMap<>();
        for (String key : cars.keySet()) {
            double sum = 0;
            int count = 0;
            for (Map<String, String> row : records.getOrDefault(key, new TreeMap<>()).values()) {
                double efficiency = Double.parseDouble(row.get("Fuel_Efficiency"));
                if (efficiency > 0) {
                    sum += efficiency;
                    count++;
                }
            }
            if (count > 0) {
                averages.put(key, sum / count);
            }
        }
        StringBuilder sb = new StringBuilder("<table>");
        averages.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).forEach(e -> {
            Map<String, String> car = cars.get(e.getKey());
            sb.append("<tr><td>").append(car.get("NickName")).append("</td><td>").append(car.get("CarMakerName"))
                    .append("</td><td>").append(car.get("CarName")).append("</td><td>")
                    .append(String.format(Locale.ROOT, "%.2f", e.getValue())).append("</td></tr>");
        });
        return sb.append("</table>").toString();
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // throws on fatal errors without printing them
        return builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, String> fields(Element updateData) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Node n = updateData.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                map.put(n.getNodeName(), n.getTextContent());
            }
        }
        return map;
    }

    /** ids of <idList><id>a,b,c</id></idList>, or null when the upload carries no idList */
    private static Set<String> idList(Document doc) {
        NodeList id = doc.getElementsByTagName("id");
        if (id.getLength() == 0) {
            return null;
        }
        Set<String> ids = new HashSet<>(Arrays.asList(id.item(0).getTextContent().trim().split("\\s*,\\s*")));
        ids.remove("");
        return ids;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** args: port account password; prints the base URL. */
    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: RankingService <port|0> <account> <password>");
            System.exit(2);
        }
        RankingService service = new RankingService(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println(service.baseUrl());
    }
}
