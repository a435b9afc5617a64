package com.ralvovio.demo;

/** Resource ids of type string, taken from the generated R. */
public final class StringRes {
    public static final int connect_config_changed_dialog = R.string.connect_config_changed_dialog;
    public static final int connect_config_changed_dialog_cancel = R.string.connect_config_changed_dialog_cancel;
    public static final int connect_config_changed_dialog_ok = R.string.connect_config_changed_dialog_ok;
    public static final int connect_error_unready = R.string.connect_error_unready;
    public static final int connect_error_vip_expire = R.string.connect_error_vip_expire;
    public static final int dialog_email_copy = R.string.dialog_email_copy;
    public static final int dialog_email_title = R.string.dialog_email_title;
    public static final int dialog_rate_cancel = R.string.dialog_rate_cancel;
    public static final int dialog_rate_select = R.string.dialog_rate_select;
    public static final int dialog_rate_title = R.string.dialog_rate_title;
    public static final int error_retry = R.string.error_retry;
    public static final int error_telegram_group = R.string.error_telegram_group;
    public static final int order_purchase = R.string.order_purchase;
    public static final int pay_status_error = R.string.pay_status_error;
    public static final int pay_status_success = R.string.pay_status_success;
    public static final int setting_day_night_disabled = R.string.setting_day_night_disabled;
    public static final int setting_day_night_enable = R.string.setting_day_night_enable;
    public static final int text_cancel = R.string.text_cancel;
    public static final int version_newest = R.string.version_newest;
}
