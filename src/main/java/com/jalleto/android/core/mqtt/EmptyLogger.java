/*
 * Implements the Paho MQTT client Logger interface with methods that do nothing, so anything
 * logged through it is discarded. Every level method, from finest to severe, ignores its
 * arguments. isLoggable reports false for any level, formatMessage returns an empty string, and
 * the class keeps no state.
 */
package com.jalleto.android.core.mqtt;

import java.util.ResourceBundle;

import org.eclipse.paho.client.mqttv3.logging.Logger;

public class EmptyLogger implements Logger {

    @Override
    public void config(String s, String s1, String s2) {

    }

    @Override
    public void config(String s, String s1, String s2, Object[] objects) {

    }

    @Override
    public void config(String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }

    @Override
    public void dumpTrace() {

    }

    @Override
    public void fine(String s, String s1, String s2) {

    }

    @Override
    public void fine(String s, String s1, String s2, Object[] objects) {

    }

    @Override
    public void fine(String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }

    @Override
    public void finer(String s, String s1, String s2) {

    }

    @Override
    public void finer(String s, String s1, String s2, Object[] objects) {

    }

    @Override
    public void finer(String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }

    @Override
    public void finest(String s, String s1, String s2) {

    }

    @Override
    public void finest(String s, String s1, String s2, Object[] objects) {

    }

    @Override
    public void finest(String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }

    /**
     * Returns an empty string, not null, whatever the template and arguments are.
     */
    @Override
    public String formatMessage(String s, Object[] objects) {
        return "";
    }

    @Override
    public void info(String s, String s1, String s2) {

    }

    @Override
    public void info(String s, String s1, String s2, Object[] objects) {

    }

    @Override
    public void info(String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }

    /**
     * Ignores the resource bundle, file name and prefix, so no log file is created and
     * initialisation cannot fail.
     */
    @Override
    public void initialise(ResourceBundle bundle, String logFileName, String housekeepingPrefix) {

    }

    @Override
    public boolean isLoggable(int i) {
        // Returning false for every level lets a caller that checks first skip building messages
        // altogether.
        return false;
    }

    /**
     * log and trace both drop their input, including any Throwable, so exceptions passed here
     * leave no record.
     */
    @Override
    public void log(int i, String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }

    /**
     * The resource name is not stored, so later calls behave the same whatever name is set.
     */
    @Override
    public void setResourceName(String s) {

    }

    @Override
    public void severe(String s, String s1, String s2) {

    }

    @Override
    public void severe(String s, String s1, String s2, Object[] objects) {

    }

    @Override
    public void severe(String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }

    @Override
    public void trace(int i, String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }

    @Override
    public void warning(String s, String s1, String s2) {

    }

    @Override
    public void warning(String s, String s1, String s2, Object[] objects) {

    }

    @Override
    public void warning(String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }
}
