// Stand-in for Flutter's engine host (not rebuilt here): a plain Activity, so that a subclass opens.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
