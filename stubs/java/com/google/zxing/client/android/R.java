// Stand-in for the R class that the Android build generates for zxing-android-embedded (its AAR ships none): the ids its views read while the QR activity runs.
package com.google.zxing.client.android;

/**
 * Android resource ids of zxing-android-embedded. Each value must match the packaged resource
 * table (res/values/public.xml pins them).
 */
public final class R {

  private R() {
  }

  public static final class attr {
    public static final int zxing_framing_rect_height = 0x7f030400;
    public static final int zxing_framing_rect_width = 0x7f030401;
    public static final int zxing_possible_result_points = 0x7f030402;
    public static final int zxing_preview_scaling_strategy = 0x7f030403;
    public static final int zxing_result_view = 0x7f030404;
    public static final int zxing_scanner_layout = 0x7f030405;
    public static final int zxing_use_texture_view = 0x7f030406;
    public static final int zxing_viewfinder_laser = 0x7f030407;
    public static final int zxing_viewfinder_laser_visibility = 0x7f030408;
    public static final int zxing_viewfinder_mask = 0x7f030409;

    private attr() {
    }
  }

  public static final class color {
    public static final int zxing_possible_result_points = 0x7f050267;
    public static final int zxing_result_view = 0x7f050269;
    public static final int zxing_viewfinder_laser = 0x7f05026c;
    public static final int zxing_viewfinder_mask = 0x7f05026e;

    private color() {
    }
  }

  public static final class id {
    public static final int zxing_barcode_surface = 0x7f0801cd;
    public static final int zxing_camera_closed = 0x7f0801ce;
    public static final int zxing_camera_error = 0x7f0801cf;
    public static final int zxing_decode = 0x7f0801d0;
    public static final int zxing_decode_failed = 0x7f0801d1;
    public static final int zxing_decode_succeeded = 0x7f0801d2;
    public static final int zxing_possible_result_points = 0x7f0801d3;
    public static final int zxing_preview_failed = 0x7f0801d4;
    public static final int zxing_prewiew_size_ready = 0x7f0801d5;
    public static final int zxing_status_view = 0x7f0801d6;
    public static final int zxing_viewfinder_view = 0x7f0801d7;

    private id() {
    }
  }

  public static final class layout {
    /** The library's own scanner layout: the default when a view names none (the app's names its own). */
    public static final int zxing_barcode_scanner = 0x7f0b0080;

    private layout() {
    }
  }

  public static final class styleable {
    public static final int[] zxing_camera_preview = {attr.zxing_framing_rect_height,
        attr.zxing_framing_rect_width, attr.zxing_preview_scaling_strategy, attr.zxing_use_texture_view};
    public static final int zxing_camera_preview_zxing_framing_rect_height = 0;
    public static final int zxing_camera_preview_zxing_framing_rect_width = 1;
    public static final int zxing_camera_preview_zxing_preview_scaling_strategy = 2;
    public static final int zxing_camera_preview_zxing_use_texture_view = 3;

    public static final int[] zxing_finder = {attr.zxing_possible_result_points, attr.zxing_result_view,
        attr.zxing_viewfinder_laser, attr.zxing_viewfinder_laser_visibility, attr.zxing_viewfinder_mask};
    public static final int zxing_finder_zxing_possible_result_points = 0;
    public static final int zxing_finder_zxing_result_view = 1;
    public static final int zxing_finder_zxing_viewfinder_laser = 2;
    public static final int zxing_finder_zxing_viewfinder_laser_visibility = 3;
    public static final int zxing_finder_zxing_viewfinder_mask = 4;

    public static final int[] zxing_view = {attr.zxing_scanner_layout};
    public static final int zxing_view_zxing_scanner_layout = 0;

    private styleable() {
    }
  }
}
