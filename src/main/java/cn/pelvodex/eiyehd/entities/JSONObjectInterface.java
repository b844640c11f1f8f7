/*
 * Contract for types that build a T from a JSONObject and can turn themselves back into JSON text.
 */
package cn.pelvodex.eiyehd.entities;

import org.json.JSONObject;

public interface JSONObjectInterface<T> {
    T buildByJson(JSONObject jsonObject);
    String toJSON();
}
