/*
 * Stand-in for the account's web service (portal.surveyhub.example and login.surveyhub.example):
 * a small HTTPS server on 127.0.0.1:443 answering the endpoints the app posts to, from the JSON
 * data file named by the setting stub.data (default stubs/data.json). Changes stay in memory.
 * The hosts file stubs/hosts points both names here; the certificate is made by keytool at build
 * time (setting test.tls.keystore) and trusted through javax.net.ssl.trustStore.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServiceStub {
    private static HttpsServer server;
    private static JSONObject data;
    /** Set by a test: every web service call is then refused as unauthorised (401). */
    public static volatile boolean refuse;

    /** Starts the server once for the JVM and (re)loads the data file, dropping earlier changes. */
    public static synchronized void start() throws Exception {
        refuse = false;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data.json"))), StandardCharsets.UTF_8));
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // listens where stubs/hosts points the service's names (127.0.0.1)
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("portal.surveyhub.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/webservices/", WebServiceStub::answer);
        server.createContext("/", WebServiceStub::file);
        server.start();
    }

    public static JSONObject data() {
        return data;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/webservices/".length());
        JSONObject reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            JSONObject request = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
            synchronized (WebServiceStub.class) {
                reply = refuse ? new JSONObject(Map.of("status", false, "msg", "Unauthorised")) : answer(endpoint, request);
            }
        } catch (JSONException e) {
            reply = new JSONObject(Map.of("status", false, "msg", "Bad request: " + e.getMessage()));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(refuse ? 401 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static JSONObject answer(String endpoint, JSONObject request) throws JSONException {
        switch (endpoint) {
            case "login":
                JSONArray users = data.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user.getString("email").equalsIgnoreCase(request.optString("email"))
                            && user.getString("password").equals(request.optString("password"))) {
                        return reply(true, "Login successful", new JSONObject().put("id", user.getString("id"))
                                .put("name", user.getString("name")).put("email", user.getString("email")));
                    }
                }
                return reply(false, "Invalid email or password", null);
            case "surveyforms":
                return reply(true, "", formsOf(request.optString("userid")));
            case "categories":
                return reply(true, "", data.getJSONArray("categories"));
            case "category_templates":
                return reply(true, "", data.getJSONArray("category_templates"));
            case "surveyform":
                JSONObject form = formOf(request.optString("userid"), request.optString("surveyform_id"));
                if (form == null) {
                    return reply(false, "Survey form not found", null);
                }
                return reply(true, "", new JSONObject()
                        .put("surveyform", new JSONObject().put("logo", form.optString("logo")).put("background_image", form.optString("background_image")))
                        .put("questionnaire", form.has("questionnaire") ? form.getJSONArray("questionnaire") : new JSONArray()));
            case "graphReport":
                return graphReport(request.optString("userid"), request.optString("survey_form_id"));
            case "templates":
                JSONArray templates = new JSONArray();
                JSONArray system = formsOf("0");
                for (int i = 0; i < system.length(); i++) {
                    templates.put(new JSONObject().put("id", system.getJSONObject(i).getString("id"))
                            .put("name", system.getJSONObject(i).getString("name")));
                }
                return reply(true, "", new JSONObject().put("system_templates", templates));
            case "surveyform_copy":
                return copy(request.optString("from_surveyform_id"), request.optString("to_userid"), request.optString("to_form_name"));
            default:
                return reply(false, "Unknown endpoint " + endpoint, null);
        }
    }

    /** Copies a template into a new form of the user, with the template's questions. */
    static JSONObject copy(String templateId, String userId, String name) throws JSONException {
        JSONArray all = data.getJSONArray("surveyforms");
        JSONObject template = null;
        int lastId = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject form = all.getJSONObject(i);
            lastId = Math.max(lastId, form.getInt("id"));
            if (form.getString("id").equals(templateId) && form.getString("user_id").equals("0")) {
                template = form;
            }
        }
        if (template == null) {
            return reply(false, "No such template", null);
        }
        String id = String.valueOf(lastId + 1);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JSONObject copy = new JSONObject(template.toString()).put("id", id).put("user_id", userId).put("name", name)
                .put("unique_key", "form" + id + "key").put("createTime", now).put("updateTime", now);
        copy.remove("responses");
        all.put(copy);
        return reply(true, "Template copied to your forms as " + name, new JSONObject().put("id", id));
    }

    /** Files under the site root (stubs/site beside the data file): logos and icons. */
    private static void file(HttpExchange exchange) throws IOException {
        Path site = Paths.get(System.getProperty("stub.data", "stubs/data.json")).resolveSibling("site");
        Path path = site.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!path.startsWith(site) || !Files.isRegularFile(path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = Files.readAllBytes(path);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The user's own forms as the app lists them (questions and responses left out). */
    static JSONArray formsOf(String userId) throws JSONException {
        JSONArray forms = new JSONArray();
        JSONArray all = data.getJSONArray("surveyforms");
        for (int i = 0; i < all.length(); i++) {
            JSONObject form = all.getJSONObject(i);
            if (form.getString("user_id").equals(userId)) {
                forms.put(new JSONObject().put("id", form.getString("id")).put("name", form.getString("name"))
                        .put("unique_key", form.getString("unique_key")).put("status", form.getString("status"))
                        .put("createTime", form.getString("createTime")).put("updateTime", form.getString("updateTime")));
            }
        }
        return forms;
    }

    /** The form with this id when it is the user's own or a system template, else null. */
    static JSONObject formOf(String userId, String formId) throws JSONException {
        JSONArray all = data.getJSONArray("surveyforms");
        for (int i = 0; i < all.length(); i++) {
            JSONObject form = all.getJSONObject(i);
            if (form.getString("id").equals(formId) && (form.getString("user_id").equals(userId) || form.getString("user_id").equals("0"))) {
                return form;
            }
        }
        return null;
    }

    /** The user's forms, and the questions by id and the responses of the asked one ("0": the first). */
    static JSONObject graphReport(String userId, String formId) throws JSONException {
        JSONArray forms = formsOf(userId);
        if (forms.length() == 0) {
            return reply(false, "No survey form available", null);
        }
        JSONObject form = formOf(userId, formId.equals("0") ? forms.getJSONObject(0).getString("id") : formId);
        if (form == null) {
            return reply(false, "Survey form not found", null);
        }
        JSONObject questions = new JSONObject();
        JSONArray list = form.has("questionnaire") ? form.getJSONArray("questionnaire") : new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            questions.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
        return reply(true, "", new JSONObject().put("surveyforms", forms).put("qquestions", questions)
                .put("surveyrespones", new JSONObject().put("all_responses", form.has("responses") ? form.getJSONArray("responses") : new JSONArray())));
    }

    static JSONObject reply(boolean status, String msg, Object payload) throws JSONException {
        JSONObject reply = new JSONObject().put("status", status).put("msg", msg);
        if (payload != null) {
            reply.put("data", payload);
        }
        return reply;
    }
}
