package com.tordetix.twitter;

/**
 * Saved Twitter settings; TwitterInterface keeps a field of this type and stores nothing yet.
 */
public class AppPrefs {
}
