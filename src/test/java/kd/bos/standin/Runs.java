package kd.bos.standin;

import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Test support: runs an input written in relaxed JSON (unquoted keys, single quotes) through the runner. */
public final class Runs {

    private Runs() {
    }

    public static JSONObject run(String input) {
        return Runner.run(JSON.parseObject(input));
    }

    /** Runs a job's input file, src/test/resources/jobs/NAME, which also runs by hand through the runner. */
    public static JSONObject job(String name) {
        return Runner.run(input(name));
    }

    /** A job's input file, src/test/resources/jobs/NAME. */
    public static JSONObject input(String name) {
        // The path is taken from the classpath root. A missing file gives a null stream, and
        // readAllBytes then throws NullPointerException.
        try (java.io.InputStream in = Runs.class.getResourceAsStream("/jobs/" + name)) {
            // Read as UTF-8 whatever the platform default is.
            return JSON.parseObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Each message as "bill level: text". */
    public static List<String> messages(JSONObject output) {
        // The output must contain a messages array. A missing bill prints as "null", for example
        // "1001 Error: text".
        return output.getJSONArray("messages").stream().map(JSONObject.class::cast)
                .map(m -> m.get("bill") + " " + m.getString("level") + ": " + m.getString("message"))
                .collect(Collectors.toList());
    }

    public static JSONArray table(JSONObject output, String entity) {
        JSONArray rows = output.getJSONObject("store").getJSONArray(entity);
        // A missing entity table gives an empty array, so tests can check for no rows without a
        // null check.
        return rows == null ? new JSONArray() : rows;
    }

    /** The stored row of an entity with that id. */
    public static JSONObject row(JSONObject output, String entity, long id) {
        // getLongValue treats a missing id as 0. Returns null when no row matches.
        return table(output, entity).stream().map(JSONObject.class::cast)
                .filter(r -> r.getLongValue("id") == id).findFirst().orElse(null);
    }
}
