package com.ralvovio.demo;

/** Resource ids of type layout, taken from the generated R. */
public final class LayoutRes2 {
    public static final int activity_line_list = R.layout.activity_line_list;
    public static final int activity_main_new2 = R.layout.activity_main_new2;
    public static final int activity_setting = R.layout.activity_setting;
    public static final int dialog_order_purchase = R.layout.dialog_order_purchase;
    public static final int fragment_main_mine = R.layout.fragment_main_mine;
    public static final int fragment_main_store_v2b = R.layout.fragment_main_store_v2b;
    public static final int item_notification = R.layout.item_notification;
    public static final int item_pay = R.layout.item_pay;
    public static final int item_store_plan = R.layout.item_store_plan;
    public static final int plus_page_empty = R.layout.plus_page_empty;
    public static final int plus_page_error = R.layout.plus_page_error;
    public static final int plus_page_loading = R.layout.plus_page_loading;
    public static final int plus_pull_refresh = R.layout.plus_pull_refresh;
}
