/*
 * Wraps Gson to turn objects into JSON and read JSON back as T, with a helper that extracts the
 * type arguments of a generic type.
 */
package com.prilaren.startmenu.utils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonUtils<T> {
	/**
	 * Returns null, not an empty array, when typeOfT is not parameterized.
	 */
	public Type[] getTypeArguments(Type typeOfT) {
		Type[] actualTypeArguments = null;
		if (typeOfT instanceof ParameterizedType) {
			ParameterizedType pType = (ParameterizedType) typeOfT;
			actualTypeArguments = pType.getActualTypeArguments();
		}
		return actualTypeArguments;
	}

	public String toJson(Object data) {
		return new Gson().toJson(data);
	}

	public T fromJson(String json, Type cls) {
		return new Gson().fromJson(json, cls);
	}
}
