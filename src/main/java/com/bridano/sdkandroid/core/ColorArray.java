/*
 * Holds a colour as the floats read from the server's JSON array, with a range check and getters
 * for each channel.
 */
package com.bridano.sdkandroid.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * A colour as the server sends it: the array [red, green, blue, alpha], red to blue 0-255, alpha
 * 0-1.
 */
public class ColorArray implements Serializable {

	private static final long serialVersionUID = 1L;

	private final float[] values;

	public ColorArray(float[] values) {
		// Keeps the given array itself, without copying it.
		this.values = values;
	}

	/**
	 * The getters index the array with no checks, so they throw on a null or short array. This
	 * returns true only for exactly four values with red to blue in 0-255 and alpha in 0-1, e.g.
	 * [255, 128, 0, 0.5].
	 */
	public boolean isColorArrayValid() {
		if (values == null || values.length != 4) {
			return false;
		}
		for (int i = 0; i < 3; i++) {
			if (values[i] < 0 || values[i] > 255) {
				return false;
			}
		}
		return values[3] >= 0 && values[3] <= 1;
	}

	public int getR() {
		// The cast truncates, so 127.9 becomes 127.
		return (int) values[0];
	}

	public int getG() {
		return (int) values[1];
	}

	public int getB() {
		return (int) values[2];
	}

	public float getA() {
		return values[3];
	}

	/**
	 * Reads the JSON array form.
	 */
	public static class Deserializer implements JsonDeserializer<ColorArray> {
		@Override
		public ColorArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			JsonArray array = json.getAsJsonArray();
			// Accepts an array of any length; only isColorArrayValid checks the length and ranges.
			// A value that is not an array, or an element that is not a number, makes Gson's getAs
			// calls throw.
			float[] values = new float[array.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = array.get(i).getAsFloat();
			}
			return new ColorArray(values);
		}
	}
}
