/*
 * Holds the custom push-message permission name as a compile-time string constant.
 */
package com.galvaza.wisdom;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galvaza.wisdom.permission.JPUSH_MESSAGE";
    }
}
