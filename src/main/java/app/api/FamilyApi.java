package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;

public interface FamilyApi {
    void enterFamily(String familyId, String redPacketId, RequestDataCallback<Family> callback);
}
