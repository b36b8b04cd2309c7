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

    /** Each message as "bill level: text". */
    public static List<String> messages(JSONObject output) {
        return output.getJSONArray("messages").stream().map(JSONObject.class::cast)
                .map(m -> m.get("bill") + " " + m.getString("level") + ": " + m.getString("message"))
                .collect(Collectors.toList());
    }

    public static JSONArray table(JSONObject output, String entity) {
        JSONArray rows = output.getJSONObject("store").getJSONArray(entity);
        return rows == null ? new JSONArray() : rows;
    }

    /** The stored row of an entity with that id. */
    public static JSONObject row(JSONObject output, String entity, long id) {
        return table(output, entity).stream().map(JSONObject.class::cast)
                .filter(r -> r.getLongValue("id") == id).findFirst().orElse(null);
    }
}
