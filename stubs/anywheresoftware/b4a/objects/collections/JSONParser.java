// Stand-in for the toolkit's JSON parser, over the platform's org.json: objects become Map.MyMap,
// arrays java.util.List, and whole numbers that fit an int become Integer.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	public Map NextObject() throws JSONException {
		return (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), convert(new JSONObject(text)));
	}

	public List NextArray() throws JSONException {
		return (List) AbsObjectWrapper.ConvertToWrapper(new List(), convert(new JSONArray(text)));
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			Map.MyMap m = new Map.MyMap();
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String k = keys.next();
				m.put(k, convert(o.get(k)));
			}
			return m;
		}
		if (value instanceof JSONArray) {
			JSONArray a = (JSONArray) value;
			ArrayList<Object> l = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++)
				l.add(convert(a.get(i)));
			return l;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
