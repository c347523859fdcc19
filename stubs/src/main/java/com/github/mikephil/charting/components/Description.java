// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by a registry).
// Description: the chart's description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
