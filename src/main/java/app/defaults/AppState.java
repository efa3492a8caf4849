package app.defaults;

import android.content.Context;

/**
 * The context the defaults tasks of this package read and write the settings through.
 */
class AppState {

    Context context;
}
