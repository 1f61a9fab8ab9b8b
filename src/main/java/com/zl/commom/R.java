package com.zl.commom;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131099681;

    public static int purple_200 = 2131099749;

    public static int purple_500 = 2131099750;

    public static int purple_700 = 2131099751;

    public static int teal_200 = 2131099764;

    public static int teal_700 = 2131099765;

    public static int white = 2131099870;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131230848;

    public static int ic_launcher_foreground = 2131230849;

    private drawable() {}
  }

  public static final class id {
    public static int btn_clear_search = 2131296341;

    public static int et_search = 2131296383;

    public static int lv_app_list = 2131296470;

    public static int tv_app_name = 2131296867;

    public static int tv_package_name = 2131296875;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131492892;

    public static int item_app_info = 2131492904;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623937;

    public static int ic_launcher_round = 2131623938;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131689530;

    private string() {}
  }

  public static final class style {
    public static int Theme_Aftereffect_activation = 2131755261;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2131886080;

    public static int data_extraction_rules = 2131886081;

    private xml() {}
  }
}
