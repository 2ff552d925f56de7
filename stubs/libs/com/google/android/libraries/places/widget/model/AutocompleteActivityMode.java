// Stand-in for Google Places SDK's widget.model.AutocompleteActivityMode (legacy API), written
// from the app's callers. The stand-in's typing screen looks the same in both modes.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
