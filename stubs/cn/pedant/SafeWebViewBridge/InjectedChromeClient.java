/*
 * Stand-in for SafeWebViewBridge (not published to any registry): a WebChromeClient that gives the
 * page an object named injectedName whose functions call the public static methods of injectedCls
 * that take a WebView first. Each page call goes through prompt() to onJsPrompt; its arguments
 * arrive as String, Integer/Long/Double (by the parameter type), Boolean, JSONObject/JSONArray,
 * or JsCallback for a function, and the method's return value goes back to the page.
 */
package cn.pedant.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class InjectedChromeClient extends WebChromeClient {
    private final String injectedName;
    private final List<Method> methods = new ArrayList<Method>();
    private final String marker;
    private final String script;
    private boolean injected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        this.injectedName = injectedName;
        this.marker = "SafeWebViewBridge:" + injectedName;
        StringBuilder names = new StringBuilder();
        for (Method method : injectedCls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers()) && types.length > 0 && types[0] == WebView.class) {
                methods.add(method);
                names.append(names.length() > 0 ? "," : "").append(JSONObject.quote(method.getName()));
            }
        }
        String name = JSONObject.quote(injectedName);
        script = "javascript:(function(){"
                + "if(window[" + name + "]&&window[" + name + "].queue)return;"
                + "var b={queue:[],callback:function(id,args){var f=b.queue[id];if(f)f.apply(window,args);}};"
                + "function call(m,a){var t=[],v=[];for(var i=0;i<a.length;i++){var x=a[i],k=typeof x;"
                + "if(x===null||k==='undefined'){t.push('null');v.push(null);}"
                + "else if(k==='function'){b.queue.push(x);t.push('function');v.push(b.queue.length-1);}"
                + "else{t.push(k);v.push(x);}}"
                + "var r=JSON.parse(prompt(JSON.stringify({method:m,types:t,args:v})," + JSONObject.quote(marker) + ")||'{}');"
                + "if(r.code!==200)throw new Error(r.result);return r.result;}"
                + "[" + names + "].forEach(function(m){b[m]=function(){return call(m,arguments);};});"
                + "window[" + name + "]=b;})()";
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A new page starts at a low progress; the object is given to it once it has begun loading.
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            view.loadUrl(script);
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!marker.equals(defaultValue)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        JSONObject reply = new JSONObject();
        try {
            try {
                reply.put("result", call(view, new JSONObject(message)));
                reply.put("code", 200);
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                reply.put("result", String.valueOf(cause));
                reply.put("code", 500);
            }
        } catch (org.json.JSONException e) {
            // put only fails for a non-finite number
        }
        result.confirm(reply.toString());
        return true;
    }

    private Object call(WebView view, JSONObject request) throws Exception {
        String methodName = request.getString("method");
        JSONArray types = request.getJSONArray("types");
        JSONArray args = request.getJSONArray("args");
        for (Method method : methods) {
            Class<?>[] parameters = method.getParameterTypes();
            if (!method.getName().equals(methodName) || parameters.length != args.length() + 1) {
                continue;
            }
            Object[] values = new Object[parameters.length];
            values[0] = view;
            boolean fits = true;
            for (int i = 0; i < args.length() && fits; i++) {
                values[i + 1] = convert(view, types.getString(i), args, i, parameters[i + 1]);
                fits = values[i + 1] != null ? box(parameters[i + 1]).isInstance(values[i + 1]) : !parameters[i + 1].isPrimitive();
            }
            if (fits) {
                Object returned = method.invoke(null, values);
                return returned == null || method.getReturnType() == void.class ? JSONObject.NULL : returned;
            }
        }
        throw new NoSuchMethodException(injectedName + "." + methodName + " with " + types);
    }

    private Object convert(WebView view, String type, JSONArray args, int i, Class<?> parameter) throws org.json.JSONException {
        if ("null".equals(type) || args.isNull(i)) {
            return null;
        } else if ("function".equals(type)) {
            return new JsCallback(view, injectedName, args.getInt(i));
        } else if ("number".equals(type)) {
            Class<?> boxed = box(parameter);
            if (boxed == Integer.class) {
                return args.getInt(i);
            } else if (boxed == Long.class) {
                return args.getLong(i);
            } else if (boxed == Float.class) {
                return (float) args.getDouble(i);
            }
            return args.getDouble(i);
        }
        return args.get(i);
    }

    private static Class<?> box(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }
}
