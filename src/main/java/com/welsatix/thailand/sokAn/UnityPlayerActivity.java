/*
 * Empty subclass that gives UnityPlayerNativeActivity another activity class name.
 */
package com.welsatix.thailand.sokAn;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
