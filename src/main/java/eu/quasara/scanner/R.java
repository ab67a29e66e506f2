package eu.quasara.scanner;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
  public static final class attr {
    public static final int show_fps = 0x7f010000;
    public static final int camera_id = 0x7f010001;
  }
  public static final class drawable {
    public static final int button_bg=0x7f020000;
    public static final int ic_action_back=0x7f02002b;
    public static final int ic_launcher=0x7f02002f;
    public static final int ic_logo_caution=0x7f020030;
    public static final int ic_photo_icn=0x7f020031;
    public static final int ic_snap=0x7f020032;
  }
  public static final class id {
    public static final int action_settings=0x7f0b0017;
    public static final int any=0x7f0b0000;
    public static final int back=0x7f0b0001;
    public static final int front=0x7f0b0002;
    public static final int hideLayout=0x7f0b0016;
    public static final int mainCamera=0x7f0b000c;
    public static final int nav_action_back=0x7f0b0011;
    public static final int nav_title=0x7f0b0012;
    public static final int navbar=0x7f0b0010;
    public static final int opencv_part_java_surface_view=0x7f0b000e;
    public static final int opencv_part_warning=0x7f0b0013;
    public static final int scanner_camera_rellayout=0x7f0b000d;
    public static final int snap=0x7f0b000f;
    public static final int warning_text=0x7f0b0015;
    public static final int warning_title=0x7f0b0014;
  }
  public static final class layout {
    public static final int activity_opencvpart=0x7f030000;
  }
  public static final class menu {
    public static final int opencvpart=0x7f0a0000;
  }
  public static final class string {
    public static final int action_settings=0x7f05001f;
    public static final int app_name=0x7f050021;
    public static final int hello_world=0x7f050023;
  }
  public static final class style {
    public static final int AppBaseTheme=0x7f070000;
    public static final int AppTheme=0x7f070001;
  }
  public static final class dimen {
    public static final int activity_horizontal_margin=0x7f060000;
    public static final int activity_vertical_margin=0x7f060001;
  }
  public static final class styleable {
    /** Attributes that can be used with a CameraBridgeViewBase.
       @see #CameraBridgeViewBase_camera_id
       @see #CameraBridgeViewBase_show_fps
     */
    public static final int[] CameraBridgeViewBase = {
      0x7f010000, 0x7f010001
    };
    /**
      <p>This symbol is the offset where the {@link eu.quasara.scanner.R.attr#camera_id}
      attribute's value can be found in the {@link #CameraBridgeViewBase} array.
    */
    public static final int CameraBridgeViewBase_camera_id = 1;
    /**
      <p>This symbol is the offset where the {@link eu.quasara.scanner.R.attr#show_fps}
      attribute's value can be found in the {@link #CameraBridgeViewBase} array.
    */
    public static final int CameraBridgeViewBase_show_fps = 0;
  };
}
