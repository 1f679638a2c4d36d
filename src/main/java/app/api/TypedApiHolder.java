/*
 * Builds one dynamic proxy per API interface the first time it is asked for and keeps it in a map,
 * so every later get returns that same client. The proxy's handler answers Object's methods itself
 * and sends every other call to call. call sorts the arguments into fields, a callback and an
 * answer type, then posts.
 */
package app.api;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Parameter;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's client for each server API interface. A call of method m on interface XxxApi
 * posts its arguments, named as the method's parameters, to /api/xxx/m through HTTPCaller; the
 * answer, read into the callback's type, goes to the RequestDataCallback argument, or is returned
 * when the method has none; a Class argument names the answer's type.
 */
public class TypedApiHolder {
    /**
     * Keyed by interface, and read and written only inside the synchronized get.
     */
    private static final Map<Class<?>, Object> apis = new HashMap<>();

    public static synchronized <T> T get(final Class<T> api) {
        Object client = apis.get(api);
        if (client == null) {
            // For example, FamilyApi gives "/api/family/": every "Api" in the simple name is
            // removed and the rest lower-cased. The method name keeps its case, so myFamily posts
            // to "/api/family/myFamily".
            final String area = "/api/" + api.getSimpleName().replace("Api", "").toLowerCase() + "/";
            client = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
                // equals and hashCode go by identity, and toString gives the interface name with
                // an identity hash, so none of these reaches the server.
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return api.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    }
                }
                // A method with no parameters gets null args from the proxy; the empty array lets
                // call's loop run zero times.
                return call(area + method.getName(), method, args == null ? new Object[0] : args);
            });
            apis.put(api, client);
        }
        return api.cast(client);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object call(String path, Method method, Object[] args) {
        Map<String, Object> fields = new HashMap<>();
        RequestDataCallback callback = null;
        Class<?> answerClass = null;
        Type answerType = method.getGenericReturnType();
        Parameter[] parameters = method.getParameters();
        // Each argument is sorted by its runtime value, so a null argument is sent as a field with
        // a null value even where a callback or Class was declared.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof RequestDataCallback) {
                callback = (RequestDataCallback) args[i];
                // The answer type comes from the parameter's declared type argument, for example
                // Family for RequestDataCallback<Family>. A raw declaration would fail this cast.
                answerType = ((ParameterizedType) parameters[i].getParameterizedType()).getActualTypeArguments()[0];
            } else if (args[i] instanceof Class) {
                answerClass = (Class<?>) args[i];
            } else {
                fields.put(parameters[i].getName(), args[i]);
            }
        }
        // For RequestDataCallback<? extends Family>, the upper bound Family is used.
        if (answerType instanceof WildcardType) {
            answerType = ((WildcardType) answerType).getUpperBounds()[0];
        }
        if (answerClass == null) {
            // A generic answer type such as List<User> is reduced to its raw class; a Class
            // argument, when given, takes precedence over both.
            answerClass = (Class<?>) (answerType instanceof ParameterizedType ? ((ParameterizedType) answerType).getRawType() : answerType);
        }
        if (callback != null) {
            HTTPCaller.Instance().post(path, fields, answerClass, callback);
            return null;
        }
        // Without a callback the post is synchronous and its answer is returned, except for void
        // methods, which send nothing.
        return answerClass == void.class ? null : HTTPCaller.Instance().postSync(path, fields, answerClass);
    }

    /**
     * Every entityType gets the same client as getDefault.
     */
    public static ImageLoader getForType(int entityType) {
        return getDefault();
    }

    public static ImageLoader getDefault() {
        // The ImageLoader proxy posts its calls under /api/imageloader/.
        return get(ImageLoader.class);
    }
}
