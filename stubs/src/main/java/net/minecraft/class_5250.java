// Stand-in for Minecraft's MutableText (intermediary class_5250): a literal with a style and appended siblings.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String text;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String text) {
        this.text = text;
    }

    /** append */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    private JsonObject json() {
        JsonObject json = new JsonObject();
        json.addProperty("text", text);
        style.writeTo(json);
        if (!siblings.isEmpty()) {
            JsonArray extra = new JsonArray();
            // Each sibling is cast to class_5250, so only texts built by this stub's class_2561
            // factories can be appended and written, whereas Minecraft's text serializer takes any
            // Text.
            siblings.forEach(sibling -> extra.add(((class_5250) sibling).json()));
            json.add("extra", extra);
        }
        return json;
    }

    @Override
    public String toString() {
        return json().toString();
    }
}
