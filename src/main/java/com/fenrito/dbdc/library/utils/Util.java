/*
 * Colour arithmetic on packed ARGB ints: applying an opacity percentage and blending two colours
 * channel by channel.
 */
package com.fenrito.dbdc.library.utils;

import android.graphics.Color;

public class Util {
    /**
     * Returns color int with specified alpha.
     *
     * @param color    the base color
     * @param opacity  alpha as a percent, value from 0 to 100
     */
    public static int getColorWithOpacity(int color, int opacity) {
        // Integer division truncates the alpha: 50 percent gives 12750 / 100 = 127.
        int alpha = opacity * 255 / 100;
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int mixTwoColors(int color1, int color2, float amount) {
        final byte ALPHA_CHANNEL = 24;
        final byte RED_CHANNEL = 16;
        final byte GREEN_CHANNEL = 8;
        final byte BLUE_CHANNEL = 0;

        // amount weights color1 and inverseAmount weights color2, so 1 returns color1 and 0
        // returns color2. Each channel is truncated to 8 bits: opaque white with opaque black at
        // 0.5 gives 127 per colour channel.
        final float inverseAmount = 1.0f - amount;

        int a = ((int)(((float)(color1 >> ALPHA_CHANNEL & 0xff )* amount) +
                ((float)(color2 >> ALPHA_CHANNEL & 0xff ) * inverseAmount))) & 0xff;
        int r = ((int)(((float)(color1 >> RED_CHANNEL & 0xff )* amount) +
                ((float)(color2 >> RED_CHANNEL & 0xff ) * inverseAmount))) & 0xff;
        int g = ((int)(((float)(color1 >> GREEN_CHANNEL & 0xff )* amount) +
                ((float)(color2 >> GREEN_CHANNEL & 0xff ) * inverseAmount))) & 0xff;
        int b = ((int)(((float)(color1 & 0xff )* amount) +
                ((float)(color2 & 0xff ) * inverseAmount))) & 0xff;

        return a << ALPHA_CHANNEL | r << RED_CHANNEL | g << GREEN_CHANNEL | b << BLUE_CHANNEL;
    }
}
