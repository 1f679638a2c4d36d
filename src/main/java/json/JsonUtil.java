package json;

import com.alibaba.fastjson.JSON;

/**
 * The app's JSON writer.
 */
public class JsonUtil {
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
