/*
 * Android activity that hosts Flutter content using FlutterActivity's inherited behavior,
 * unchanged.
 */
package solvavio.edus.parents;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
}
