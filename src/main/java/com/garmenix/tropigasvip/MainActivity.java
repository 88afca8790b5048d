/*
 * Android activity that shows Flutter content, adding nothing to FlutterActivity's inherited
 * behavior.
 */
package com.garmenix.tropigasvip;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {}
