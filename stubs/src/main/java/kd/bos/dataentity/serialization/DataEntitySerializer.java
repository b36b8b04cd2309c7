// Stand-in for the platform's DataEntitySerializer, written from this project's callers: a
// DynamicObject as a JSON object, a referenced object nested, an entry as an array of objects.
// Text of the form yyyy-MM-dd[ HH:mm[:ss]] reads as a date; an object keyed by language codes
// (zh_CN) is a text in several languages.
package kd.bos.dataentity.serialization;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DataEntitySerializer {

    public static String serializerToString(Object dataEntity) {
        return JSON.toJSONString(toJson(dataEntity), SerializerFeature.WriteMapNullValue);
    }

    public static Object deSerializerFromString(String text, DynamicObjectType type) {
        return fromJson(JSON.parseObject(text), type.getName());
    }

    public static DynamicObject fromJson(Map<String, Object> json, String typeName) {
        DynamicObject object = new DynamicObject(typeName);
        json.forEach((key, value) -> object.set(key, fromJsonValue(key, value)));
        return object;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJsonValue(String key, Object value) {
        if (value instanceof JSONObject && !((JSONObject) value).isEmpty()
                && ((JSONObject) value).keySet().stream().allMatch(k -> k.matches("[a-z]{2}_[A-Z]{2}"))) {
            LocaleString text = new LocaleString();
            ((JSONObject) value).forEach((language, item) -> text.put(language, (String) item));
            return text;
        }
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value, key);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            if (!array.isEmpty() && !(array.get(0) instanceof JSONObject)) {
                return new ArrayList<>(array);
            }
            boolean mul = key.startsWith("mul") || (!array.isEmpty()
                    && (array.getJSONObject(0).containsKey("fbasedataid") || array.getJSONObject(0).containsKey("fbasedataid_id")));
            DynamicObjectCollection rows = mul ? new MulBasedataDynamicObjectCollection(key)
                    : new DynamicObjectCollection(key);
            array.forEach(row -> rows.add(fromJson((Map<String, Object>) row, key)));
            return rows;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?")) {
            return DynamicObject.toDate(value);
        }
        return value;
    }

    public static Object toJson(Object value) {
        if (value instanceof DynamicObject) {
            JSONObject json = new JSONObject(true);
            ((DynamicObject) value).getValues().forEach((key, item) -> json.put(key, toJson(item)));
            return json;
        }
        if (value instanceof Collection) {
            List<Object> array = new JSONArray();
            ((Collection<?>) value).forEach(item -> array.add(toJson(item)));
            return array;
        }
        if (value instanceof Date) {
            String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
            return text.endsWith(" 00:00:00") ? text.substring(0, 10) : text;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value;
    }
}
