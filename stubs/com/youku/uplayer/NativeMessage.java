package com.youku.uplayer;

import java.util.HashMap;
import java.util.Map;

/** Stand-in helper: reads the native player's "key=value;key=value" message text. */
final class NativeMessage {
    private NativeMessage() {
    }

    static Map<String, String> parse(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null) {
            return values;
        }
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return values;
    }

    static double number(Map<String, String> values, String key) {
        try {
            return Double.parseDouble(values.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
