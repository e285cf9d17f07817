package com.meldetec.suaraorangbicaralucu;

import android.graphics.Color;

final class ColorParser {
    private ColorParser() {
    }

    /**
     * Parses "#RRGGBB" or "#AARRGGBB"; bad input throws IllegalArgumentException.
     */
    static int parse(String color) {
        return Color.parseColor(color);
    }
}
