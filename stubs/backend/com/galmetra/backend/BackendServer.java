package com.galmetra.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's backend, for the start command and the tests: an HTTP server on this
 * machine over backend.json (topics and posts). It serves a topic with its participants counted
 * from its posts, the posts in the four orders, and records completed novice tasks.
 */
public class BackendServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;
    private final Map<String, String> completedTasks = new LinkedHashMap<>();

    public BackendServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server.setDispatcher(this);
        server.start();
    }

    /** The base URL, without a trailing slash. */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** Completed novice tasks: task code to module. */
    public Map<String, String> completedTasks() {
        return completedTasks;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/discover/topics/")) {
            return topic(url.pathSegments().get(2));
        }
        if (path.equals("/discover/posts")) {
            return json(200, new Gson().toJsonTree(posts(url.queryParameter("topicId"), url.queryParameter("order"))));
        }
        if (path.equals("/me/novice-tasks/completed") && request.getMethod().equals("POST")) {
            HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
            completedTasks.put(form.queryParameter("taskCode"), form.queryParameter("module"));
            return json(200, new JsonObject());
        }
        return error(404, "接口不存在");
    }

    private MockResponse topic(String topicId) {
        for (JsonElement topic : data.getAsJsonArray("topics")) {
            if (topic.getAsJsonObject().get("id").getAsString().equals(topicId)) {
                JsonObject answer = topic.getAsJsonObject().deepCopy();
                answer.addProperty("colleagueCnt", posts(topicId, "default").stream()
                        .map(post -> post.get("author").getAsString()).distinct().count());
                return json(200, answer);
            }
        }
        return error(404, "话题不存在或已被删除");
    }

    private List<JsonObject> posts(String topicId, String order) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : data.getAsJsonArray("posts")) {
            JsonObject p = post.getAsJsonObject();
            boolean inTopic = topicId == null || p.get("topicId").getAsString().equals(topicId);
            if (inTopic && (!"reward".equals(order) || p.get("reward").getAsLong() > 0)) posts.add(p);
        }
        String key = order == null ? "default" : order;
        if (key.equals("default")) {
            posts.sort(Comparator.comparing((JsonObject p) -> p.get("time").getAsString()).reversed());
        } else {
            String field = key.equals("reward") ? "reward" : key + "Cnt";
            posts.sort(Comparator.comparingLong((JsonObject p) -> p.get(field).getAsLong()).reversed());
        }
        return posts;
    }

    private static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(code, body);
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }
}
