/*
 * Turns one JSON wheel action into the concrete WheelAction class picked by its integer "type"
 * field. The method reads only that field to choose the class, then hands the same element back to
 * the Gson context, which fills that class's fields. A type matching no constant gives null
 * instead of an error, so callers must allow null entries.
 */
package com.lanrevio.kezako.mystery.common.profile;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.lanrevio.kezako.mystery.model.ChooseImageWheelAction;
import com.lanrevio.kezako.mystery.model.CoinsWheelAction;
import com.lanrevio.kezako.mystery.model.DisplayImageWheelAction;
import com.lanrevio.kezako.mystery.model.SpinsWheelAction;
import com.lanrevio.kezako.mystery.model.WheelAction;
import com.lanrevio.kezako.mystery.model.ZoomImageWheelAction;

import java.lang.reflect.Type;

/**
 * Builds the wheel action class matching the "type" of each JSON wheel action
 */
public class WheelActionAdapter implements JsonDeserializer<WheelAction> {

    /**
     * @return the wheel action, null for an unknown type
     */
    @Override
    public WheelAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A missing "type" reads as 0 and reaches a case only if a constant equals 0; otherwise it
        // falls to the default and yields null. A "type" that is not a number makes getAsInt
        // throw.
        JsonElement type = json.getAsJsonObject().get("type");
        switch (type == null ? 0 : type.getAsInt()) {
            case WheelAction.TYPE_COINS_WHEEL_ACTION:
                // The whole element, "type" included, is passed on, so the concrete class sees
                // every field of the JSON object.
                return context.deserialize(json, CoinsWheelAction.class);
            case WheelAction.TYPE_SPINS_WHEEL_ACTION:
                return context.deserialize(json, SpinsWheelAction.class);
            case WheelAction.TYPE_ZOOM_WHEEL_ACTION:
                return context.deserialize(json, ZoomImageWheelAction.class);
            case WheelAction.TYPE_DISPLAY_IMAGE_WHEEL_ACTION:
                return context.deserialize(json, DisplayImageWheelAction.class);
            case WheelAction.TYPE_CHOOSE_IMAGE_WHEEL_ACTION:
                return context.deserialize(json, ChooseImageWheelAction.class);
            default:
                return null;
        }
    }
}
