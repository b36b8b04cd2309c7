// The runner of the platform stand-in: reads a JSON file and runs one operation through the
// operation pipeline (kd.bos.service.operation.OperationServiceImpl), then prints the result and
// the store after it as one JSON object. See README.md for the input's form.
package kd.bos.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;

public class Runner {

    public static void main(String[] args) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        System.out.println(JSON.toJSONString(run(JSON.parseObject(text)), SerializerFeature.PrettyFormat,
                SerializerFeature.WriteMapNullValue));
    }

    /** Fills the store, runs the operation on the bills and gives back the result with the store after. */
    public static JSONObject run(JSONObject input) {
        Store.clear();
        JSONObject store = input.getJSONObject("store");
        if (store != null) {
            store.forEach((entity, rows) -> ((JSONArray) rows).forEach(row ->
                    Store.save(entity, DataEntitySerializer.fromJson((JSONObject) row, entity))));
        }
        String entity = input.getString("entity");
        List<DynamicObject> bills = new ArrayList<>();
        for (Object row : input.getJSONArray("bills")) {
            JSONObject json = (JSONObject) row;
            List<DynamicObject> stored = json.size() == 1 && json.containsKey("id")
                    ? Store.query(entity, new QFilter("id", "=", json.getLong("id"))) : List.of();
            bills.add(stored.isEmpty() ? DataEntitySerializer.fromJson(json, entity) : stored.get(0));
        }
        OperateOption option = OperateOption.create();
        JSONObject variables = input.getJSONObject("option");
        if (variables != null) {
            variables.forEach((name, value) -> option.setVariableValue(name, variable(value)));
        }
        String operation = input.getString("operation");
        OperationResult result = new kd.bos.service.operation.OperationServiceImpl().execute(entity, operation,
                input.getString("operationName") == null ? operation : input.getString("operationName"),
                input.getString("type") == null ? "donothing" : input.getString("type"),
                instances(input.getJSONArray("plugins")), instances(input.getJSONArray("validators")), option,
                bills.toArray(new DynamicObject[0]));
        JSONObject output = new JSONObject(true);
        output.put("success", result.isSuccess());
        output.put("message", result.getMessage());
        JSONArray messages = new JSONArray();
        result.getAllErrorOrValidateInfo().forEach(info -> {
            JSONObject message = new JSONObject(true);
            message.put("bill", info.getPkValue());
            message.put("level", info.getLevel().name());
            message.put("message", info.getMessage());
            messages.add(message);
        });
        output.put("messages", messages);
        JSONObject after = new JSONObject(true);
        Store.tables().forEach((name, rows) -> after.put(name, DataEntitySerializer.toJson(rows)));
        output.put("store", after);
        return output;
    }

    /**
     * A variable is text; a number or flag is its text; {"base64": row or rows, "entity": name} is
     * the row (as that entity) or the list of maps serialized in Base64; {"json": row, "entity":
     * name} is the row in the DataEntitySerializer form; any other object or array is its JSON text.
     */
    @SuppressWarnings("unchecked")
    private static String variable(Object value) {
        if (value instanceof JSONObject && ((JSONObject) value).containsKey("base64")) {
            Object data = ((JSONObject) value).get("base64");
            if (data instanceof JSONObject) {
                return SerializationUtils.serializeToBase64(
                        DataEntitySerializer.fromJson((JSONObject) data, ((JSONObject) value).getString("entity")));
            }
            ArrayList<Map<String, Object>> maps = new ArrayList<>();
            ((JSONArray) data).forEach(map -> maps.add(new HashMap<>((Map<String, Object>) map)));
            return SerializationUtils.serializeToBase64(maps);
        }
        if (value instanceof JSONObject && ((JSONObject) value).containsKey("json")) {
            return DataEntitySerializer.serializerToString(DataEntitySerializer.fromJson(
                    ((JSONObject) value).getJSONObject("json"), ((JSONObject) value).getString("entity")));
        }
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> instances(JSONArray classNames) {
        List<T> instances = new ArrayList<>();
        if (classNames != null) {
            for (Object className : classNames) {
                try {
                    instances.add((T) Class.forName((String) className).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("cannot make " + className, e);
                }
            }
        }
        return instances;
    }
}
