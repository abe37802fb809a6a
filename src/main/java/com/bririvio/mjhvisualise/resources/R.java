package com.bririvio.mjhvisualise.resources;

public final class R {
    public static final class xml {
        public static final int auto_backup_rules=0x7f040000;
    }
}
