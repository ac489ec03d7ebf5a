package com.tortatix.push;

public final class R {

    public static final class string {
        public static final int pw_push_sdk_string_push_sdk_permission = 0x7f0c020b;
        public static final int pw_push_sdk_string_read_external_storage = 0x7f0c020c;
        public static final int pw_push_sdk_string_read_phone_state = 0x7f0c020d;
        public static final int pw_push_sdk_string_read_write_storage = 0x7f0c020e;
        public static final int pw_push_sdk_string_retry_permission = 0x7f0c020f;
        public static final int pw_push_sdk_string_write_external_storage = 0x7f0c0210;
    }
}
