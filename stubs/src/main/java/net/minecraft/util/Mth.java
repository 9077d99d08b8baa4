// Stand-in for Minecraft 1.20.1: the maths helpers the mod calls, with the game's sine table.
package net.minecraft.util;

/**
 * Keeps only the few helpers the mod calls, out of the game's much larger set of maths utilities.
 */
public class Mth {
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) {
            SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
        }
    }

    public static float m_14031_(float value) {
        return SIN[(int) (value * 10430.378F) & 65535];
    }

    public static float m_14089_(float value) {
        return SIN[(int) (value * 10430.378F + 16384.0F) & 65535];
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    public static int m_14169_(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float fraction = hue * 6.0F - sector;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - fraction * saturation);
        float t = value * (1.0F - (1.0F - fraction) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[]{value, t, p};
            case 1 -> new float[]{q, value, p};
            case 2 -> new float[]{p, value, t};
            case 3 -> new float[]{p, q, value};
            case 4 -> new float[]{t, p, value};
            default -> new float[]{value, p, q};
        };
        int color = 0;
        for (float channel : rgb) {
            color = color << 8 | Math.max(0, Math.min(255, (int) (channel * 255.0F)));
        }
        return color;
    }
}
