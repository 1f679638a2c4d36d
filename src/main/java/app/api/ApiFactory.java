/*
 * Static accessors that hold no state and only delegate: typed image loaders and feature APIs come
 * from TypedApiHolder, keyed by entity type, a default, or a class token, while the session host
 * and user controller come from their singletons.
 */
package app.api;

import app.api.SessionHolder;
import app.api.TypedApiHolder;

public class ApiFactory {

    /**
     * entityType is passed through unchanged, so which loader a given type yields is decided
     * entirely by TypedApiHolder.getForType.
     */
    public static ImageLoader getApiForType(int entityType) {
        return TypedApiHolder.getForType(entityType);
    }
	
	public static ImageLoader getDefaultApi() {
        return TypedApiHolder.getDefault();
    }
    public static NavigationHost getSessionApi() {
        return SessionHolder.getInstance();
   }

    /**
     * Both feature getters look up TypedApiHolder by class token, so each returns whatever
     * instance is registered there for that exact interface.
     */
    public static FamilyApi getFamilyApi() {
        return TypedApiHolder.get(FamilyApi.class);
    }

    public static LantaRenApi getLantaRenApi() {
        return TypedApiHolder.get(LantaRenApi.class);
    }

    /**
     * Written fully qualified because no import covers com.app.controller.
     */
    public static com.app.controller.UserController getUserApi() {
        return com.app.controller.UserController.getInstance();
    }
}
