package com.fenvolia.autovoice.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.tasker.dynamic.TaskerDynamicAction;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The screen of a dynamic action: each preference is a field of the action's input, its key the
 * field's name (a nested field's as "object.field"). The host gets the input class as the plug-in
 * type and the input as JSON, as TaskerDynamicAction reads them.
 */
public abstract class ActivityConfigDynamicBase extends ActivityConfigAutoVoiceBase<TaskerDynamicAction> {
	protected abstract Class<? extends TaskerDynamicInput> getInputClass();

	@Override
	protected TaskerDynamicAction createTaskerIntent(Intent intent) {
		return new TaskerDynamicAction(this, intent) {
			// Read once, when the object is made. All reads and writes then go to this object, and
			// getBundle writes it back.
			private final JsonObject input = parse(super.getSetting(EXTRA_INPUT_JSON));

			@Override
			public String getSetting(String key) {
				JsonElement value = input;
				// For example, "device.name" on {"device":{"name":"Lamp"}} gives "Lamp". A missing
				// name, or an object or array in its place, gives null.
				for (String name : key.split("\\.")) {
					if (!value.isJsonObject() || !value.getAsJsonObject().has(name))
						return null;
					value = value.getAsJsonObject().get(name);
				}
				return value.isJsonPrimitive() ? value.getAsString() : null;
			}

			@Override
			public void setSetting(String key, Object value) {
				String[] names = key.split("\\.");
				// Null or "" removes the field, so an emptied preference leaves no key behind.
				boolean remove = value == null || "".equals(value);
				// parents[i] is the object that holds names[i], kept so that a removal can climb
				// back up.
				JsonObject[] parents = new JsonObject[names.length];
				JsonObject parent = parents[0] = input;
				for (int i = 0; i < names.length - 1; i++) {
					// A value in the way that is not an object, such as a string, is replaced by
					// an empty object when setting.
					if (!(parent.get(names[i]) instanceof JsonObject)) {
						// An empty field makes no nested object
						if (remove)
							return;
						parent.add(names[i], new JsonObject());
					}
					parent = parents[i + 1] = parent.getAsJsonObject(names[i]);
				}
				String name = names[names.length - 1];
				// For example, removing "a.b.c" from {"a":{"b":{"c":"x"}}} empties b and then a,
				// leaving {}. Otherwise a Boolean stays a JSON boolean and any other value is
				// stored as its toString, so 5 reads back as "5".
				if (remove) {
					parent.remove(name);
					// An object left with no field goes too, as on a fresh screen
					for (int i = names.length - 2; i >= 0 && parents[i + 1].size() == 0; i--)
						parents[i].remove(names[i]);
				} else if (value instanceof Boolean)
					parent.addProperty(name, (Boolean) value);
				else
					parent.addProperty(name, value.toString());
			}

			@Override
			public Bundle getBundle() {
				Bundle bundle = super.getBundle();
				// Written on every call, over whatever the base bundle holds, so the host always
				// gets the current input.
				bundle.putString(EXTRA_PLUGIN_TYPE, getInputClass().getName());
				bundle.putString(EXTRA_INPUT_JSON, input.toString());
				return bundle;
			}

			@Override
			public String getBlurb() {
				// The whole JSON is the blurb, so every field that is set shows.
				return input.toString();
			}
		};
	}

	private static JsonObject parse(String json) {
		// Null, meaning a new action, gives an empty object. JSON that is not an object throws
		// instead of being replaced.
		return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
	}
}
