package com.jalleto.android.utility;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Helpers for releasing direct (off-heap) NIO buffers ahead of garbage collection.
 */
public class NIOUtilities {
    private static boolean warned = false;

    /**
     * Protected, so the class is not instantiated from outside its package except by subclasses.
     */
    protected NIOUtilities() {
    }

    /**
     * Unmaps the buffer from address space.
     *
     * <p>Be sure to not access the buffer after calling clean(). The behaviour is undetermined and may cause the VM
     * to crash.
     *
     * @param buffer the buffer to be unmapped
     * @return true if the buffer was cleaned, false otherwise
     */
    public static boolean clean(final ByteBuffer buffer) {
        // Only direct buffers have a cleaner; heap buffers and null return false.
        if (buffer == null || !buffer.isDirect()) {
            return false;
        }

        // Runs the reflective calls with this class's own permissions when a security manager is
        // active.
        return (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                Boolean success = Boolean.FALSE;

                try {
                    // Reflective call to a method named cleaner; any failure here falls to the
                    // catch and returns false.
                    Method getCleanerMethod = buffer.getClass().getMethod("cleaner", (Class[]) null);
                    getCleanerMethod.setAccessible(true);
                    Object cleaner = getCleanerMethod.invoke(buffer, (Object[]) null);
                    cleaner.getClass().getMethod("clean", (Class[]) null).invoke(cleaner, (Object[]) null);

                    success = Boolean.TRUE;
                } catch (Exception e) {
                    // This really is a "nice to have", so fail nicely if it does not
                    // function.
                }

                return success;
            }
        });
    }

    /**
     * Do not display logs message of clean method failure unless we are running on windows environment or an explicit
     * argument (-Dorg.geotools.io.debugBuffer=true) is specified.
     *
     * @return True if we are running on windows environment or explicit parameter is found, else false.
     */
    private static synchronized boolean isLoggable() {
        try {
            if (warned) {
                return false;
            }
            // Property lookup is done first; if os.name is absent, the indexOf call throws, which
            // the catch does not cover.
            return System.getProperty("org.geotools.io.debugBuffer", "false").equalsIgnoreCase("true")
                    || System.getProperty("os.name").indexOf("Windows") >= 0;
        } catch (SecurityException ignore) {
            // Ignoring the exception
        }

        return false;
    }
}//~ End of Class
