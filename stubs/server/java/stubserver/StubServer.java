/*
 * Stand-in for the services the app talks to, which cannot be reached from here: the OData
 * gateway (users, master data, issues of both modes, security managers, mail), the two SOAP
 * services (app version, app usage) and the places search. It keeps everything in memory, serves
 * the master data and users of data.json beside it, and logs one line a request.
 * Start: new StubServer(port, dataFile).start(); point the app at it with the system property
 * fennevex.server=http://127.0.0.1:<port>.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final String[] S_KEYS = {"Plant", "CreatedOn", "Severity", "ImmiAction", "ImmiCause", "Category", "Title",
            "LocationDesc", "IssueDesc", "Img1", "Img2", "Img3", "Img4", "Img5",
            "Img1_Name", "Img2_Name", "Img3_Name", "Img4_Name", "Img5_Name"};
    private static final String[] R_KEYS = {"Plant", "CreatedDate", "Severity", "IncType", "SubType", "Immiaction", "Immicause",
            "Category", "Title", "LocDescription", "ZzcommentText", "IImg1", "IImg2", "IImg3", "IImg4", "IImg5",
            "IImg1Name", "IImg2Name", "IImg3Name", "IImg4Name", "IImg5Name"};

    private final JSONObject data;
    private final HttpServer server;

    /** The issues created through the app, Suraksha and Raksha, in the order they came. */
    public final List<JSONObject> issues = new ArrayList<JSONObject>();
    public final List<JSONObject> rIssues = new ArrayList<JSONObject>();
    /** The mails sent through MailSet and the usage records sent to the SOAP service. */
    public final List<JSONObject> mails = new ArrayList<JSONObject>();
    public final List<JSONObject> usage = new ArrayList<JSONObject>();
    /** How many of the next POSTs to answer 503, as a gateway that is briefly down would. */
    public volatile int refusedPosts;
    private int nextIssueNo = 1001;
    private int nextRIssueNo = 5001;

    public StubServer(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The app version the SOAP version service answers with. */
    public void setAppVersion(String version) throws JSONException {
        data.put("appVersion", version);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String query = rawQuery == null ? "" : URLDecoder.decode(rawQuery.replace("+", "%2B"), "UTF-8");
            String body = read(exchange.getRequestBody());
            synchronized (this) {
                if (path.endsWith(".asmx")) {
                    status = soap(exchange, body);
                } else if (path.contains("/place/search/json")) {
                    status = places(exchange, query);
                } else {
                    status = odata(exchange, path, query, body);
                }
            }
        } catch (Exception e) {
            status = send(exchange, 500, "application/json", error("SERVER", String.valueOf(e)));
        }
        System.out.println("stub-server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
    }

    // ---- OData ----

    private int odata(HttpExchange exchange, String path, String query, String body) throws Exception {
        String user = authenticatedUser(exchange);
        if (user == null) {
            return send(exchange, 401, "application/json", error("AUTH", "Invalid credentials"));
        }
        String entity = path.substring(path.lastIndexOf('/') + 1);
        String key = null;
        Matcher keyed = Pattern.compile("(\\w+)\\('([^']*)'\\)").matcher(entity);
        if (keyed.matches()) {
            entity = keyed.group(1);
            key = keyed.group(2);
        }
        boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
        if (post && refusedPosts > 0) {
            refusedPosts--;
            return send(exchange, 503, "application/json", error("UNAVAILABLE", "Service unavailable"));
        }
        Object reply;
        switch (entity) {
            case "UserSet":
                reply = userDetails(key);
                break;
            case "PlantSet":
                reply = results(data.getJSONArray("plants"));
                break;
            case "PlantsSet":
                reply = results(data.getJSONArray("rPlants"));
                break;
            case "StatusSet":
                reply = results(data.getJSONArray("statuses"));
                break;
            case "DomValueSet":
                reply = results(data.getJSONArray(query.contains("ZZ_STATUS") ? "rStatuses" : "rCategories"));
                break;
            case "CategorySet":
                reply = results(data.getJSONArray("categories"));
                break;
            case "Title_DDSet":
                reply = results(data.getJSONArray("rTitles"));
                break;
            case "Immi_CauseSet":
                reply = results(data.getJSONArray("causes"));
                break;
            case "SeveritySet":
                reply = results(data.getJSONArray("severities"));
                break;
            case "LocationDDSet":
                reply = results(data.getJSONArray("locations"));
                break;
            case "IncidentSet":
                reply = suraksaList(user, query);
                break;
            case "IncidentsSet":
                reply = post ? createIssue(user, new JSONObject(body).getJSONObject("d")) : suraksaDetail(user, query);
                break;
            case "ReportSet":
                reply = rakshaList(query);
                break;
            case "RakshaIncSet":
                reply = post ? createRIssue(user, new JSONObject(body).getJSONObject("d")) : rakshaDetail(key);
                break;
            case "SecurityManagerSet":
                reply = securityManager(exchange, key);
                break;
            case "MailSet":
                reply = mail(user, new JSONObject(body).getJSONObject("d"));
                break;
            default:
                reply = null;
        }
        if (reply == null) {
            return send(exchange, 404, "application/json", error("NOT_FOUND", "No such resource: " + path));
        }
        return send(exchange, post ? 201 : 200, "application/json; charset=utf-8", new JSONObject().put("d", reply).toString());
    }

    /** The Basic-auth user when the user exists and the password matches, else null. */
    private String authenticatedUser(HttpExchange exchange) throws JSONException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        if (colon < 0) {
            return null;
        }
        JSONObject user = find(data.getJSONArray("users"), "id", pair.substring(0, colon));
        return user != null && user.getString("password").equals(pair.substring(colon + 1)) ? user.getString("id") : null;
    }

    private JSONObject userDetails(String id) throws JSONException {
        JSONObject user = find(data.getJSONArray("users"), "id", id);
        if (user == null) {
            return null;
        }
        return new JSONObject().put("Firstname", user.getString("Firstname")).put("Lastname", user.getString("Lastname"))
                .put("EMail", user.getString("EMail"));
    }

    private JSONObject createIssue(String user, JSONObject request) throws JSONException {
        JSONObject issue = copy(request, S_KEYS);
        issue.put("Issueno", String.valueOf(nextIssueNo++));
        issue.put("StatusCode", "01");
        issue.put("user", user);
        issue.put("created", parse("dd.MM.yyyy HH:mm:ss", request.optString("CreatedOn")).getTime());
        issues.add(issue);
        return sListRow(issue, copy(issue, S_KEYS));
    }

    private JSONObject sListRow(JSONObject issue, JSONObject into) throws JSONException {
        return into.put("Issueno", issue.getString("Issueno"))
                .put("CreatedOn", format("MM.dd.yyyy HH:mm:ss", issue.getLong("created")))
                .put("StatusCode", issue.getString("StatusCode"));
    }

    /** The user's issues, newest first: the latest Maxrows of them, or those created in the range. */
    private JSONObject suraksaList(String user, String query) throws JSONException {
        String owner = match(query, "Username eq\\s*'([^']*)'");
        long[] range = range(query);
        String maxRows = match(query, "Maxrows eq (\\d+)");
        JSONArray rows = new JSONArray();
        for (int i = issues.size() - 1; i >= 0; i--) {
            JSONObject issue = issues.get(i);
            long created = issue.getLong("created");
            if (issue.getString("user").equals(owner) && (range == null || (created >= range[0] && created <= range[1]))
                    && (maxRows == null || rows.length() < Integer.parseInt(maxRows))) {
                rows.put(sListRow(issue, new JSONObject()));
            }
        }
        return new JSONObject().put("results", rows);
    }

    private JSONObject suraksaDetail(String user, String query) throws JSONException {
        String issueNo = match(query, "Issueno eq\\s*'([^']*)'");
        JSONArray rows = new JSONArray();
        for (JSONObject issue : issues) {
            if (issue.getString("Issueno").equals(issueNo) && issue.getString("user").equals(user)) {
                rows.put(copy(issue, S_KEYS).put("Issueno", issueNo));
            }
        }
        return new JSONObject().put("results", rows);
    }

    private JSONObject createRIssue(String user, JSONObject request) throws JSONException {
        JSONObject issue = copy(request, R_KEYS);
        issue.put("Id", String.valueOf(nextRIssueNo++));
        issue.put("Status", "03");
        issue.put("user", user);
        issue.put("created", parse("dd.MM.yyyy HH:mm:ss", request.optString("CreatedDate")).getTime());
        rIssues.add(issue);
        return copy(issue, R_KEYS).put("Id", issue.getString("Id")).put("Status", "03")
                .put("CreatedDate", format("yyyyMMddHHmmss", issue.getLong("created")));
    }

    /** Raksha issues, newest first: the user's (UserIdCr), or all created in the range. */
    private JSONObject rakshaList(String query) throws JSONException {
        String owner = match(query, "UserIdCr eq\\s*'([^']*)'");
        long[] range = range(query);
        JSONArray rows = new JSONArray();
        for (int i = rIssues.size() - 1; i >= 0; i--) {
            JSONObject issue = rIssues.get(i);
            long created = issue.getLong("created");
            if ((owner == null || issue.getString("user").equals(owner))
                    && (range == null || (created >= range[0] && created <= range[1]))) {
                rows.put(new JSONObject().put("Id", issue.getString("Id")).put("Status", issue.getString("Status"))
                        .put("DatetimeCr", "/Date(" + created + ")/"));
            }
        }
        return new JSONObject().put("results", rows);
    }

    private JSONObject rakshaDetail(String id) throws JSONException {
        for (JSONObject issue : rIssues) {
            if (issue.getString("Id").equals(id)) {
                return copy(issue, R_KEYS).put("Id", id).put("Status", issue.getString("Status"));
            }
        }
        return null;
    }

    private JSONObject securityManager(HttpExchange exchange, String plant) throws JSONException {
        JSONObject manager = find(data.getJSONArray("securityManagers"), "Plant", plant);
        if (manager == null) {
            return null;
        }
        exchange.getResponseHeaders().add("x-csrf-token", UUID.randomUUID().toString());
        return new JSONObject().put("Plant", plant).put("ContactNo", manager.getString("ContactNo"));
    }

    private JSONObject mail(String user, JSONObject request) throws JSONException {
        JSONObject mail = copy(request, new String[]{"Sender", "Subject1", "CC_User", "Attach_String", "Attach_Name", "Line", "Raksha"});
        mail.put("user", user);
        mails.add(mail);
        return copy(mail, new String[]{"Sender", "Subject1", "CC_User", "Attach_Name", "Line"});
    }

    // ---- SOAP ----

    private int soap(HttpExchange exchange, String body) throws JSONException, IOException {
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String method = action.substring(action.lastIndexOf('/') + 1);
        String result;
        if (method.equals("Fetch_AppVersion")) {
            result = new JSONArray().put(new JSONObject().put("AppVersion", data.getString("appVersion"))).toString();
        } else if (method.equals("InsertUserDeviceInfo")) {
            JSONObject record = new JSONObject();
            Matcher element = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body);
            while (element.find()) {
                record.put(element.group(1), element.group(2));
            }
            usage.add(record);
            result = "true";
        } else {
            return send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>Unknown action " + action + "</faultstring></soap:Fault>"));
        }
        return send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><"
                + method + "Result>" + result.replace("&", "&amp;").replace("<", "&lt;") + "</" + method + "Result></"
                + method + "Response>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    // ---- places ----

    /** The places of data.json within the radius (metres) of the given position. */
    private int places(HttpExchange exchange, String query) throws JSONException, IOException {
        // Only location and radius are read here: unlike the Google Places search, no API key is
        // needed, other parameters are ignored, a missing radius counts as 150 metres instead of
        // being refused, and each result carries only vicinity.
        Matcher location = Pattern.compile("location=([-\\d.]+),\\s*([-\\d.]+)").matcher(query);
        String radius = match(query, "radius=(\\d+)");
        JSONArray results = new JSONArray();
        if (location.find()) {
            double lat = Double.parseDouble(location.group(1));
            double lng = Double.parseDouble(location.group(2));
            JSONArray places = data.getJSONArray("places");
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                if (distance(lat, lng, place.getDouble("lat"), place.getDouble("lng")) <= Double.parseDouble(radius == null ? "150" : radius)) {
                    results.put(new JSONObject().put("vicinity", place.getString("vicinity")));
                }
            }
        }
        JSONObject reply = new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
        return send(exchange, 200, "application/json; charset=utf-8", reply.toString());
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- helpers ----

    private static JSONObject results(JSONArray rows) throws JSONException {
        return new JSONObject().put("results", rows);
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The given keys of source, "" for each it lacks. */
    private static JSONObject copy(JSONObject source, String[] keys) throws JSONException {
        JSONObject target = new JSONObject();
        for (String key : keys) {
            target.put(key, source.optString(key, ""));
        }
        return target;
    }

    private static String match(String text, String regex) {
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The from/to datetimes of a report filter as epoch millis, or null when the filter has none. */
    private static long[] range(String query) {
        String from = match(query, "Fromdate eq datetime'([^']*)'");
        String to = match(query, "Todate eq datetime'([^']*)'");
        if (from == null || to == null) {
            return null;
        }
        return new long[]{parse("yyyy-MM-dd'T'HH:mm:ss", from).getTime(), parse("yyyy-MM-dd'T'HH:mm:ss", to).getTime() + 999};
    }

    /** The date in the given format; now when it does not parse. */
    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private static String error(String code, String message) {
        return "{\"error\":{\"code\":\"" + code + "\",\"message\":{\"lang\":\"en\",\"value\":\"" + message.replace("\"", "'") + "\"}}}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static int send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
        return status;
    }
}
