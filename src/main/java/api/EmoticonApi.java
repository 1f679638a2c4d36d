package api;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.EmoticonListP;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's picture emoticons.
 */
public class EmoticonApi {
    private static final EmoticonApi instance = new EmoticonApi();

    public static EmoticonApi getInstance() {
        return instance;
    }

    /**
     * The emoticons for a keyword typed in a chat of the given type.
     */
    public void searchEmoticons(String keyword, String chatType, RequestDataCallback<EmoticonListP> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("keyword", keyword);
        fields.put("chat_type", chatType);
        HTTPCaller.Instance().post("/api/emoticons/search", fields, EmoticonListP.class, callback);
    }
}
