// Stand-in for the colour picker library (top.defaults.colorpicker), which no registry here
// serves: told the ARGB colour each time the user picks one on a ColorPickerView.
package top.defaults.colorpicker;

public interface ColorObserver {
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
