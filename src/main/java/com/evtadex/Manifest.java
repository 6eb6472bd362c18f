package com.evtadex;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name string, unrelated to this package's name.
         */
        public static final String JPUSH_MESSAGE = "com.sanfenzhong.permission.JPUSH_MESSAGE";
    }

}
